// Stand-in for the broker's Java plug-in API (IBM Integration Bus), which no registry serves.
package com.ibm.broker.plugin;

/**
 * What a node receives and propagates: the message with its LocalEnvironment.
 */
public class MbMessageAssembly {

	private final MbMessage message;
	private final MbMessage localEnvironment;

	public MbMessageAssembly(MbMessage message, MbMessage localEnvironment) {
		this.message = message;
		this.localEnvironment = localEnvironment;
	}

	public MbMessage getMessage() throws MbException {
		return message;
	}

	public MbMessage getLocalEnvironment() throws MbException {
		return localEnvironment;
	}
}
