package jp.co.talrovo.kineticlib;

/**
 * Calls setPortrait on owner.KINETIC on whichever thread runs it.
 */
class SetPortraitTask implements Runnable
{
	final KineticJavaInterface owner;

	SetPortraitTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.setPortrait();
	}
}
