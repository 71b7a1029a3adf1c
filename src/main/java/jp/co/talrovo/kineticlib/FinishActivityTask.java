/*
 * Runnable that calls finishActivity on the owner's KINETIC field when it runs.
 */
package jp.co.talrovo.kineticlib;

class FinishActivityTask implements Runnable
{
	final KineticJavaInterface owner;

	FinishActivityTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.finishActivity();
	}
}
