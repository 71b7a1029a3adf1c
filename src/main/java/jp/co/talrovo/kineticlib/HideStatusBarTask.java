/*
 * Runnable that calls hideStatusBar on the owner's KINETIC field when it runs.
 */
package jp.co.talrovo.kineticlib;

class HideStatusBarTask implements Runnable
{
	final KineticJavaInterface owner;

	HideStatusBarTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.hideStatusBar();
	}
}
