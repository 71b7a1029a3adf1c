/*
 * Runnable that calls showStatusBar on the owner's KINETIC field when it runs.
 */
package jp.co.talrovo.kineticlib;

class ShowStatusBarTask implements Runnable
{
	final KineticJavaInterface owner;

	ShowStatusBarTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.showStatusBar();
	}
}
