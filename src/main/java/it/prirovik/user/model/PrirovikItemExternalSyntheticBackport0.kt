/*
 * Empty public class with no members.
 */
package it.prirovik.user.model

public class PrirovikItemExternalSyntheticBackport0 {
}
