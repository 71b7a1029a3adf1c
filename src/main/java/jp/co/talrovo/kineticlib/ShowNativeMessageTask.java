package jp.co.talrovo.kineticlib;

/**
 * Passes the captured value to owner.KINETIC.showNativeMessage when run.
 */
class ShowNativeMessageTask implements Runnable
{
	final KineticJavaInterface owner;
	final String value;

	ShowNativeMessageTask(KineticJavaInterface owner, String value)
	{
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.showNativeMessage(this.value);
	}
}
