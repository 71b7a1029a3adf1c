/*
 * Runnable that calls setKeepScreenOn on the owner's KINETIC field when it runs.
 */
package jp.co.talrovo.kineticlib;

class SetKeepScreenOnTask implements Runnable
{
	final KineticJavaInterface owner;

	SetKeepScreenOnTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.setKeepScreenOn();
	}
}
