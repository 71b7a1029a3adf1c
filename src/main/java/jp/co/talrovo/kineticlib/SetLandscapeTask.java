/*
 * Runnable that calls setLandscape on the owner's KINETIC field when it runs.
 */
package jp.co.talrovo.kineticlib;

class SetLandscapeTask implements Runnable
{
	final KineticJavaInterface owner;

	SetLandscapeTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.setLandscape();
	}
}
