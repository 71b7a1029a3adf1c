package jp.co.talrovo.kineticlib;

class ExecuteScriptRunnable implements Runnable {

	final KineticEngine engine;
	final String script;
	
	ExecuteScriptRunnable(KineticEngine engine, String script){
		this.engine = engine;
		this.script = script;
	}
	
	public void run() {
		// The script text is passed straight to showToast.
		this.engine.showToast(this.script);
	}

}
