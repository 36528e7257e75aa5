/*
 * Response envelope whose result field holds a SchoolResp payload.
 */
package it.prirovik.user.model

class SchoolResponse : BaseResp() {
    val result: SchoolResp? = null
}
