package jp.co.talrovo.kineticlib;

/**
 * Forwards the captured name and both ints, in constructor order, to restartVideo.
 */
class RestartVideoTask implements Runnable
{
	final KineticJavaInterface owner;
	final String name;
	final int firstInt, secondInt;

	RestartVideoTask(KineticJavaInterface owner, String name, int firstInt, int secondInt)
	{
		this.owner = owner;
		this.name = name;
		this.firstInt = firstInt;
		this.secondInt = secondInt;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.restartVideo(this.name, this.firstInt, this.secondInt);
	}
}
