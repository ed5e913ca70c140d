// Stand-in for the host datastore engine, which no registry serves.
package com.qfs.store.transaction.impl;

/** Performs a datastore transaction. */
public class TransactionPerformer {
}
