/*
 * Named stopwatches register themselves in a static list. start and stop add elapsed milliseconds
 * and count invocations per watch. printAll prints a table with one row per registered watch, and
 * the name column is as wide as the longest registered name. toString formats a row with the
 * static formatString, which only printAll builds, so a watch can be formatted only after printAll
 * has set it.
 */
package it.unitn.disi.req2dl.old;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Formatter;

public class Watch{
	/**
	 * Every Watch ever constructed stays in this list until clearAllRegistrations is called.
	 */
	private static ArrayList<Watch>	allWatches = new ArrayList<Watch>();

	private String			m_name;

	private long			m_startTime		= -1;

	private long			m_totalTime		= 0;

	private int				m_invocations	= 0;

	private static final String	watchColHeader = "Watch";
	private static final String	invokeColHeader = "Invocations";
	private static final String	timeColHeader = "Time";
	private static final String	avgColHeader = "Average(ms)";

	private static int maxNameLen = watchColHeader.length();
	private static String formatString = null;

	private class WatchException extends RuntimeException{
		private static final long serialVersionUID = -8161895915231606181L;

		public WatchException(String message){
			super(message);
		}
	}

	public Watch(String name){
		this(name, false);
	}

	public Watch(String name, boolean startWatch){
		m_name = name;

		allWatches.add(this);

		// maxNameLen only grows here. clearAllRegistrations resets it to the length of "Watch",
		// which is 5.
		int len = name.length();
		if (len > maxNameLen){
			maxNameLen = len;
		}
		if (startWatch){
			start();
		}
	}

	public void start(){
		m_startTime = System.currentTimeMillis();
	}

	public void stop(){
		if(m_startTime < 0){
			throw new WatchException("Watch \"" + m_name + "\" has not started.");
		}

		// Each stop adds the span since the last start and counts one invocation, so repeated
		// start/stop pairs accumulate.
		m_totalTime += System.currentTimeMillis() - m_startTime;
		m_invocations ++;

		// -1 marks a stopped watch. toString throws while m_startTime is positive.
		m_startTime = -1;
	}

	/**
	 * Unlike resetAll, this keeps m_invocations.
	 */
	public void Reset() {
		m_startTime = -1;
		m_totalTime = 0;
	}

	@Override
	public String toString(){
		if (m_startTime > 0){
			throw new WatchException("Watch \"" + m_name + "\" has not stopped.");
		}
			
		long[] comps;

		StringBuilder builder = new StringBuilder();
        Formatter f = new Formatter(builder);

        comps = getTimeComponents();
        f.format(formatString, m_name, m_invocations, comps[0],
                comps[1], comps[2], comps[3], 
                (m_invocations == 0 ? 0.0 : (double) m_totalTime / m_invocations));
		return builder.toString();		
	}

	/**
	 * For example, 3723456 ms splits into 456 ms, 3 s, 2 min and 1 h, returned as [1, 2, 3, 456]
	 * and printed as 01:02:03.456.
	 */
	private long[] getTimeComponents(){
        long[] comps = new long[4];
        comps[3] = m_totalTime % 1000;
        long t = m_totalTime / 1000;
        comps[2] = t % 60;
        t /= 60;
        comps[1] = t % 60; 
        t /= 60;
        comps[0] = t;
        return comps;
	}

	public static void printAll(){
		printAll(System.out);
	}

	public static void resetAll(){
		for(Watch w : allWatches){
			w.m_invocations = 0;
			w.m_startTime = -1;
			w.m_totalTime = 0;
		}
	}

	public static void clearAllRegistrations(){
		allWatches.clear();
		maxNameLen = watchColHeader.length();
	}

	public static void printAll(PrintStream out){
		String format;

		if (allWatches.isEmpty()){
			return;
		}

		StringBuilder formatStrBuilder = new StringBuilder("%1$-");
		// The name column is left-aligned and two characters wider than the longest name; for
		// example, "Processing..." (13 characters) gives width 15.
		formatStrBuilder.append(maxNameLen + 2);
		formatStrBuilder.append("s| ");
		format = formatStrBuilder.toString();

		out.println("---------------------------------------------------------------------");
		out.print(String.format(format, watchColHeader));
		out.print(invokeColHeader);
		out.print(" |     ");
		out.print(timeColHeader);
		out.print("     | ");
		out.println(avgColHeader);
		out.println("---------------------------------------------------------------------");

		// Positional arguments 2 to 7 fill the row: invocations with width 5, then h:m:s.ms, then
		// the average with two decimals.
		formatStrBuilder.append("   %2$5d    | %3$02d:%4$02d:%5$02d.%6$03d |    %7$.2f");
		formatString = formatStrBuilder.toString();

		for(Watch w : allWatches){
			out.println(w);
			out.println("---------------------------------------------------------------------");
		}
	}
}
