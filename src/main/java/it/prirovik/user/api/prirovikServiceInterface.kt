/*
 * Declares the Retrofit service for the app's backend. Most calls POST JSON to api/user.php, where
 * the body names the server action and the return type tells the converter how to parse the reply.
 * Defaulted bodies come from Kotlin default arguments, which are evaluated at each call, so values
 * such as AppController.groupId are read when the method is called, not when the service is built.
 * Observable methods send nothing until subscribed, and each new subscription sends the request
 * again. The image methods take caller-supplied URLs, and the two upload methods send multipart
 * forms instead of JSON.
 */
package it.prirovik.user.api

import io.reactivex.Observable

import it.prirovik.user.AppController
import it.prirovik.user.model.AffResponse
import it.prirovik.user.model.AffSingleParamToSend
import it.prirovik.user.model.AssPrirovik
import it.prirovik.user.model.ConfigResponse
import it.prirovik.user.model.PrirovikLastResponse
import it.prirovik.user.model.DonationsResponse
import it.prirovik.user.model.ExpensesResponse
import it.prirovik.user.model.IstituteResponse
import it.prirovik.user.model.IstituteSingleParamToSend
import it.prirovik.user.model.MerchOResponse
import it.prirovik.user.model.MerchResponse
import it.prirovik.user.model.MerchSingleParamToSend
import it.prirovik.user.model.SchoolResponse
import it.prirovik.user.model.SchoolSingleParamToSend
import it.prirovik.user.model.SingleDonationResponse
import it.prirovik.user.model.SingleExpensesResponse
import it.prirovik.user.model.UserConfigResult
import it.prirovik.user.model.UserResult
import it.prirovik.user.model.bodyresp.AddFavourite
import it.prirovik.user.model.bodyresp.AssocGroupParamToSend
import it.prirovik.user.model.bodyresp.AssocPhoneNParamToSend
import it.prirovik.user.model.bodyresp.BaseParamToSend
import it.prirovik.user.model.bodyresp.CloseDonationParamToSend
import it.prirovik.user.model.bodyresp.CloseExpenseParamToSend
import it.prirovik.user.model.bodyresp.DeleteFavourite
import it.prirovik.user.model.bodyresp.PrirovikParamToSend
import it.prirovik.user.model.bodyresp.PrirovikSingleParamToSend
import it.prirovik.user.model.bodyresp.PrirovikSingleResp
import it.prirovik.user.model.bodyresp.EditDonationParamToSend
import it.prirovik.user.model.bodyresp.EditExpenseParamToSend
import it.prirovik.user.model.bodyresp.EditGroupParamToSend
import it.prirovik.user.model.bodyresp.GoogleGeoResp
import it.prirovik.user.model.bodyresp.GroupsResponse
import it.prirovik.user.model.bodyresp.NewsParamToSend
import it.prirovik.user.model.bodyresp.NewsResponse
import it.prirovik.user.model.bodyresp.PhoneAssocResp
import it.prirovik.user.model.bodyresp.PoiParamToSend
import it.prirovik.user.model.bodyresp.PoiResponse
import it.prirovik.user.model.bodyresp.SearchParamToSend
import it.prirovik.user.model.bodyresp.SearchResponse
import it.prirovik.user.model.bodyresp.SingleDonationParamToSend
import it.prirovik.user.model.bodyresp.SingleExpenseParamToSend
import it.prirovik.user.model.bodyresp.SingleGroupResponse
import it.prirovik.user.model.bodyresp.SingleNewsParamToSend
import it.prirovik.user.model.bodyresp.SingleNewsResponse
import it.prirovik.user.model.bodyresp.TokenParamToSend
import it.prirovik.user.model.bodyresp.UpdateDonationParamToSend
import it.prirovik.user.model.bodyresp.UpdateExpenseParamToSend

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * Retrofit generates the implementation at runtime, and relative paths such as api/user.php are
 * resolved against the base URL it was built with.
 */
interface prirovikServiceInterface {
    /**
     * Token registration is the only JSON call sent to registerpush.php instead of api/user.php.
     * Its reply comes back as an unparsed ResponseBody, so the caller must read and close it.
     */
    @Headers("Content-Type: application/json")
    @POST("api/registerpush.php")
    fun sendFbToken(@Body body: TokenParamToSend): Observable<ResponseBody>

    /**
     * With no argument, the body names the get_last_donacods_new action and carries the group id
     * current at call time. After AppController.groupId changes, a fresh call is needed to pick up
     * the new value.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getLastDonacods(@Body body: BaseParamToSend = BaseParamToSend("get_last_donacods_new", AppController.groupId)): Observable<PrirovikLastResponse>

    @GET
    fun getImage(@Url url: String): Observable<ResponseBody>

    /**
     * Sends the same request as getImage but returns a Call, which runs only when execute() or
     * enqueue() is invoked. execute() blocks the calling thread, so keep it off the Android main
     * thread.
     */
    @GET
    fun getImageSync(@Url url: String): Call<ResponseBody>

    /**
     * This filtered variant of getLastDonacods parses into the same PrirovikLastResponse. Its
     * default body is a new PrirovikParamToSend built with that class's own defaults on each call.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getLastDonacodsFilter(@Body body: PrirovikParamToSend = PrirovikParamToSend()): Observable<PrirovikLastResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getPrirovik(@Body body: PrirovikSingleParamToSend): Observable<PrirovikSingleResp>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun appSearch(@Body body: SearchParamToSend): Observable<SearchResponse>

    /**
     * The whole address comes from the caller, so any query must already be encoded into the
     * string. The Content-Type header is still sent, but a GET carries no body.
     */
    @GET
    @Headers("Content-Type: application/json")
    fun appGoogleSearch(@Url url: String): Observable<GoogleGeoResp>

    /**
     * Unlike the group-scoped defaults, this default body passes only the action name and no group
     * id.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getUserConfig(@Body body: BaseParamToSend = BaseParamToSend("get_user_config")): Observable<UserConfigResult>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getAff(@Body body: AffSingleParamToSend): Observable<AffResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getPois(@Body body: PoiParamToSend = PoiParamToSend()): Observable<PoiResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getSchool(@Body body: SchoolSingleParamToSend): Observable<SchoolResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getIstitute(@Body body: IstituteSingleParamToSend): Observable<IstituteResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getMerch(@Body body: MerchSingleParamToSend): Observable<MerchResponse>

    /**
     * Omitting the argument sends a NewsParamToSend built with its own defaults. getSingleNews
     * below fetches a single item with an explicit body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getNews(@Body body: NewsParamToSend = NewsParamToSend()): Observable<NewsResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getOnline(@Body body: BaseParamToSend = BaseParamToSend("get_online")): Observable<MerchOResponse>

    /**
     * All three favourite calls, get, add and delete, parse into ConfigResponse, so the list read
     * and both changes share one reply type.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getFavourites(@Body body: BaseParamToSend = BaseParamToSend("get_favourites")): Observable<ConfigResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun addFavourite(@Body body: AddFavourite): Observable<ConfigResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun deleteFavourite(@Body body: DeleteFavourite): Observable<ConfigResponse>

    /**
     * Logout has no default body and returns an unparsed ResponseBody. The caller must build the
     * action itself and read the reply.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun sendLogout(@Body body: BaseParamToSend): Observable<ResponseBody>

    /**
     * Like getLastDonacods and getExpenses, this default body carries AppController.groupId as
     * read at the moment of the call.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getDonations(@Body body: BaseParamToSend = BaseParamToSend("get_donations", AppController.groupId)): Observable<DonationsResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getSingleExpense(@Body body: SingleExpenseParamToSend): Observable<SingleExpensesResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getSingleDonation(@Body body: SingleDonationParamToSend): Observable<SingleDonationResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getSingleNews(@Body body: SingleNewsParamToSend): Observable<SingleNewsResponse>

    /**
     * Group association parses into GroupsResponse, the same type that uploadImageGroup returns.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun assocGroup(@Body body: AssocGroupParamToSend): Observable<GroupsResponse>

    /**
     * Edit, close and save for a donation all parse into SingleDonationResponse. The expense trio
     * below mirrors this with SingleExpensesResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getEditDonation(@Body body: EditDonationParamToSend): Observable<SingleDonationResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun closeDonation(@Body body: CloseDonationParamToSend): Observable<SingleDonationResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun saveDonation(@Body body: UpdateDonationParamToSend): Observable<SingleDonationResponse>

    /**
     * Group editing is the only call here that parses into SingleGroupResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getEditGroup(@Body body: EditGroupParamToSend): Observable<SingleGroupResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getEditExpense(@Body body: EditExpenseParamToSend): Observable<SingleExpensesResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun closeExpense(@Body body: CloseExpenseParamToSend): Observable<SingleExpensesResponse>

    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun saveExpense(@Body body: UpdateExpenseParamToSend): Observable<SingleExpensesResponse>

    /**
     * With no argument, the body names get_expenses and carries the current group id.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun getExpenses(@Body body: BaseParamToSend = BaseParamToSend("get_expenses", AppController.groupId)): Observable<ExpensesResponse>

    /**
     * Associating a prirovik returns the full user configuration, the same type as getUserConfig.
     * The caller can refresh from this reply without a second request.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun assocPrirovik(@Body body: AssPrirovik): Observable<UserConfigResult>

    /**
     * Phone association takes an explicit body and parses into PhoneAssocResp. It does not return
     * the user configuration the way assocPrirovik does.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user.php")
    fun assocPhoneN(@Body body: AssocPhoneNParamToSend): Observable<PhoneAssocResp>


    // The last part name carries the file name so the server receives the picture as an uploaded file
    @Multipart
    @POST("api/user.php")
    fun uploadImageUser(
        @Part("action") action: RequestBody = "add_pic".toRequestBody("text/plain".toMediaTypeOrNull()),
        @Part("r") r: RequestBody = "multipart".toRequestBody("text/plain".toMediaTypeOrNull()),
        @Part("a") a: RequestBody = "json".toRequestBody("text/plain".toMediaTypeOrNull()),
        @Part("pic_type") picType: RequestBody,
        @Part("user_pic\"; filename=\"image.jpg\" ") body: RequestBody
    ): Observable<UserResult>

    /**
     * Builds the same form as uploadImageUser plus a g_id part. gId and picType have no defaults,
     * so the caller must wrap them as RequestBody values before the call. Retrofit adds parts in
     * parameter order, so the picture is written last under the fixed image.jpg name. The reply
     * parses as GroupsResponse rather than UserResult.
     */
    @Multipart
    @POST("api/user.php")
    fun uploadImageGroup(
        @Part("action") action: RequestBody = "add_pic".toRequestBody("text/plain".toMediaTypeOrNull()),
        @Part("r") r: RequestBody = "multipart".toRequestBody("text/plain".toMediaTypeOrNull()),
        @Part("a") a: RequestBody = "json".toRequestBody("text/plain".toMediaTypeOrNull()),
        @Part("g_id") gId: RequestBody,
        @Part("pic_type") picType: RequestBody,
        @Part("user_pic\"; filename=\"image.jpg\" ") body: RequestBody
    ): Observable<GroupsResponse>

}
