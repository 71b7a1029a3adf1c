/*
 * Runnable whose run throws a NullPointerException on the thread executing it.
 */
package jp.co.talrovo.kineticlib;

class CrashTask implements Runnable
{
	final KineticJavaInterface owner;

	CrashTask(KineticJavaInterface owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		throw new NullPointerException();
	}
}
