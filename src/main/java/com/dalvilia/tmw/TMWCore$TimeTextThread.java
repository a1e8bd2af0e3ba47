package com.dalvilia.tmw;

/**
 * Posts message 1 to the core handler about once a second until setThread(false) is called.
 */
public class TMWCore$TimeTextThread extends Thread {
	private boolean flag = true;
	private TMWCore core;
	
	public TMWCore$TimeTextThread(TMWCore c)
	{
		core = c;
	}
	
	public boolean getFlag()
	{
		return flag;
	}
	
	@Override
	public void run() {
		while(flag)
		{
			try
			{
				core.handler.sendEmptyMessage(1);
				
				// An exception, including an interrupt, is swallowed, and the loop continues while
				// the flag stays true.
				Thread.sleep(1000);
				
			}catch (Exception e) {

			}
		}
	}
	
	public void setThread(boolean flag)
	{
		this.flag = flag;
	}
}
