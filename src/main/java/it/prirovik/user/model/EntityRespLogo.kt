/*
 * Pairs a LogoRealm with a raw OkHttp ResponseBody in one value.
 */
package it.prirovik.user.model

import it.prirovik.user.model.realm.LogoRealm
import okhttp3.ResponseBody

class EntityRespLogo(val logoUrl: LogoRealm, val response: ResponseBody)
