package jp.co.talrovo.kineticlib;

/**
 * Opens the captured path on the engine, on whichever thread runs it.
 */
class StringForwardTask implements Runnable
{
	final KineticEngine engine;
	final String path;

	StringForwardTask(KineticEngine engine, String path)
	{
		this.engine = engine;
		this.path = path;
	}

	@Override
	public void run()
	{
		this.engine.openPage(path);
	}
};
