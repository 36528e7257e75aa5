/*
 * Holds one donat_id and gives the base class the label "get_donation".
 */
package it.prirovik.user.model.bodyresp

class SingleDonationParamToSend(val donat_id: Int): BaseParamToSend("get_donation") {

}
