// Stand-in for the broker's Java plug-in API (IBM Integration Bus), which no registry serves.
package com.ibm.broker.plugin;

/**
 * The broker's checked exception, declared by the plug-in API's members.
 */
public class MbException extends Exception {
}
