/*
 * Pairs a prop_type name with its id; both are required and non-null.
 */
package it.prirovik.user.model.bodyresp

class Prop(val prop_type: String, val prop_type_id: Int)
