// Stand-in for the host datastore engine, which no registry serves.
package com.qfs.condition;

/** A condition on the rows of a table. */
public interface ICondition {
}
