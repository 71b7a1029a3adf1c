/*
 * Runnable that, when run, calls clearKeepScreenOn on the owner's KINETIC field.
 */
package jp.co.talrovo.kineticlib;

class ClearKeepScreenOnTask implements Runnable
{
	final KineticJavaInterface owner;

	ClearKeepScreenOnTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.clearKeepScreenOn();
	}
}
