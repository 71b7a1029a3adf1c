/*
 * Captures a video name, background color and volume at construction and, when run, passes them
 * unchanged to restartVideo on the owner's KINETIC field.
 */
package jp.co.talrovo.kineticlib;

class RestartVideoTask implements Runnable
{
	final KineticJavaInterface owner;
	final String name;
	final int backgroundColor, volume;

	RestartVideoTask(KineticJavaInterface owner, String name, int backgroundColor, int volume)
	{
		this.owner = owner;
		this.name = name;
		this.backgroundColor = backgroundColor;
		this.volume = volume;
	}
	
	@Override
	public void run()
	{
		this.owner.KINETIC.restartVideo(this.name, this.backgroundColor, this.volume);
	}
}
