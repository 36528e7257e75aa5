/*
 * Adds no fields; it only gives the base class the label "get_pois".
 */
package it.prirovik.user.model.bodyresp

class PoiParamToSend: BaseParamToSend("get_pois") {

}
