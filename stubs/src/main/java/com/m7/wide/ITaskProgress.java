// Stand-in for the host IDE's interface com.m7.wide.ITaskProgress: progress reporting of a long task.
package com.m7.wide;

public interface ITaskProgress
{
	void start(String title, int totalSteps);

	void setMessage(String message);

	void tasksCompleted(int steps);
}
