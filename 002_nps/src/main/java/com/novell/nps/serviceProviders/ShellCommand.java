package com.novell.nps.serviceProviders;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a command line as a process. stdin is the process input; eatOutput and eatErrorOutput
 * drain its output in the background so it cannot block on a full pipe; waitFor waits for its end.
 */
public class ShellCommand
{
	/** The input of the process */
	public OutputStream stdin;

	private Process m_process;

	/**
	 * Starts the command line (split at white space).
	 */
	public ShellCommand(String sCommandLine) throws IOException
	{
		m_process = Runtime.getRuntime().exec(sCommandLine);
		stdin = m_process.getOutputStream();
	}

	/** Reads and drops the standard output of the process in the background */
	public void eatOutput()
	{
		eat(m_process.getInputStream());
	}

	/** Reads and drops the error output of the process in the background */
	public void eatErrorOutput()
	{
		eat(m_process.getErrorStream());
	}

	/** Waits until the process has ended */
	public void waitFor() throws InterruptedException
	{
		m_process.waitFor();
	}

	/** @return the exit value of the ended process */
	public int exitValue()
	{
		return m_process.exitValue();
	}

	private static void eat(final InputStream in)
	{
		Thread thread = new Thread("ShellCommand output")
		{
			public void run()
			{
				try
				{
					byte[] buf = new byte[4096];
					while (-1 != in.read(buf));
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
