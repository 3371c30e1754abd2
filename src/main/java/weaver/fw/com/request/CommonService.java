package weaver.fw.com.request;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import weaver.fw.com.request.bean.ConverBean;
import weaver.fw.com.scanning.ScanResultBean;

/** The app's scan and settings requests as Retrofit calls (paths under the server address "<host>/emp/"). */
public interface CommonService {

    /** what to do with a scanned code (CommonRequest.ScanningRequest) */
    @POST("api/scan/client/action/convert")
    Call<ScanResultBean> scanConvert(@Body ConverBean converBean);

    /** the server's settings */
    @GET("passport/getsetting")
    Call<ResponseBody> getsetting(@Query("em_client_type") int emClientType);
}
