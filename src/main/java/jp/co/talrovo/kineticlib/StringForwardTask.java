package jp.co.talrovo.kineticlib;

/**
 * Shows the captured message in an alert on the engine, on whichever thread runs it.
 */
class StringForwardTask implements Runnable
{
	final KineticEngine engine;
	final String message;

	StringForwardTask(KineticEngine engine, String message)
	{
		this.engine = engine;
		this.message = message;
	}

	@Override
	public void run()
	{
		this.engine.showAlert(message);
	}
};
