// Stand-in for the broker's Java plug-in API (IBM Integration Bus), which no registry serves.
package com.ibm.broker.javacompute;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbOutputTerminal;

/**
 * A JavaCompute node: the broker calls evaluate with each message, and the node propagates to
 * its output terminals.
 */
public abstract class MbJavaComputeNode {

	public abstract void evaluate(MbMessageAssembly assembly) throws MbException;

	/**
	 * The node's terminal of that name.
	 */
	public MbOutputTerminal getOutputTerminal(String name) {
		return new MbOutputTerminal(name);
	}
}
