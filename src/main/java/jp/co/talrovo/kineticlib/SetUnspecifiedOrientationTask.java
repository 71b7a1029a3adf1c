/*
 * Runnable that calls setUnspecifiedOrientation on the owner's KINETIC field on whichever thread
 * runs it.
 */
package jp.co.talrovo.kineticlib;

class SetUnspecifiedOrientationTask implements Runnable
{
	final KineticJavaInterface owner;

	SetUnspecifiedOrientationTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.setUnspecifiedOrientation();
	}
}
