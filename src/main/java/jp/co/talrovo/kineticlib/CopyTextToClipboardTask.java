package jp.co.talrovo.kineticlib;

/**
 * Passes the captured text to owner.KINETIC.copyTextToClipboard when run.
 */
class CopyTextToClipboardTask implements Runnable
{
	final KineticJavaInterface owner;
	final String text;

	CopyTextToClipboardTask(KineticJavaInterface owner, String text)
	{
		this.owner = owner;
		this.text = text;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.copyTextToClipboard(this.text);
	}
}
