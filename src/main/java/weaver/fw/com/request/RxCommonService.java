package weaver.fw.com.request;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import weaver.fw.com.scanning.ScanResultBean;

/** The requests of CommonService as RxJava 2 observables. */
public interface RxCommonService {

    @POST("api/scan/client/action/convert")
    Observable<ScanResultBean> scanConvert(@Body Map<String, Object> params);

    @GET("passport/getsetting")
    Observable<ResponseBody> getsetting(@Query("em_client_type") int emClientType);
}
