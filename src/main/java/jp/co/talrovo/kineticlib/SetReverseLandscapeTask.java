package jp.co.talrovo.kineticlib;

/**
 * Calls setReverseLandscape on owner.KINETIC on whichever thread runs it.
 */
class SetReverseLandscapeTask implements Runnable
{
	final KineticJavaInterface owner;

	SetReverseLandscapeTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.setReverseLandscape();
	}
}
