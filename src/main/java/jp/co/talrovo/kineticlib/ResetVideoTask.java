/*
 * Runnable that calls resetVideo on the owner's KINETIC field when it runs.
 */
package jp.co.talrovo.kineticlib;

class ResetVideoTask implements Runnable
{
	final KineticJavaInterface owner;

	ResetVideoTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.resetVideo();
	}
}
