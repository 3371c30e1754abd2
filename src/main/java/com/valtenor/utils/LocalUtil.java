/*
 * Wraps the AMap location client so a screen can obtain one position and its street address.
 * Either constructor starts high-accuracy updates every 2000 ms. onLocationChanged accepts the
 * first successful fix, reports it to LocalListener and starts an asynchronous reverse geocode
 * through getAddress. The reply comes back in onRegeocodeSearched, which reports it to
 * ILocationAddressListener. destory, which onKey also calls, stops and releases the client. The
 * static isInPoint tests a coordinate against the point list in Constants.
 */
package com.valtenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.bean.PointItem;

import weaver.fw.com.weaverlibrary.R;

public class LocalUtil implements  AMapLocationListener, DialogInterface.OnKeyListener, GeocodeSearch.OnGeocodeSearchListener {

	public AMapLocationClient mlocationClient = null;
	private AMapLocationClientOption mLocationOption;
	private Activity activity;
	public AMapLocation aMapLocation;
	private LocalListener localListener;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	/**
	 * Set by the first successful fix and never reset, so each instance issues at most one
	 * reverse-geocode request.
	 */
	private boolean hasGetLocalData;

	/**
	 * Starts updates at once, with no connectivity check. Results go to LocalListener;
	 * ILocationAddressListener stays null until its setter is called. If building the client
	 * throws, the exception is printed and no location runs.
	 */
	public LocalUtil(Activity activity, LocalListener localListener) {
		this.activity = activity;
		this.localListener = localListener;
		try {
			if (mlocationClient == null) {
				mlocationClient = new AMapLocationClient(this.activity);
				mLocationOption = new AMapLocationClientOption();
				mlocationClient.setLocationListener(this);
				mLocationOption
						.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				// Milliseconds: fixes keep arriving every two seconds until destory stops the
				// client.
				mLocationOption.setInterval(2000);
				mlocationClient.setLocationOption(mLocationOption);
				mlocationClient.startLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断网络状况
	 * 
	 * @param context
	 */
	private boolean networkStatusOK(Context context) {
		// True only when an active network exists and reports itself both available and connected.
		// No active network, or any exception, gives false.
		boolean netStatus = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				netStatus = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netStatus;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		try {
			// Only the first successful fix is used. Every later fix, a failed one and a null one
			// report (0, 0, "") to LocalListener.
			if (amapLocation != null && amapLocation.getErrorCode() == 0 && !hasGetLocalData) {
				this.aMapLocation = amapLocation;
				this.addressName = aMapLocation.getAddress();
				hasGetLocalData = true;
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				// A fix whose latitude or longitude is exactly 0 is reported as (0, 0, ""), but
				// the reverse geocode below still runs with the fix's raw coordinates.
				if (localListener != null && 0d != geoLat && 0d != geoLng) {
					localListener.onLocationChanged(geoLat, geoLng,
							amapLocation.getAddress());
				} else if (localListener != null) {
					localListener.onLocationChanged(0d, 0d, "");
				}

				// 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、地理编码查询语言
				geocoderSearch = new GeocodeSearch(activity);
				geocoderSearch.setOnGeocodeSearchListener(LocalUtil.this);
				getAddress(new LatLonPoint(geoLat, geoLng));
			} else {
				if (localListener != null) {
					localListener.onLocationChanged(0d, 0d, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把经纬度传给高德，获取此经纬度相对应的地址信息
	 * 
	 * @param latLonPoint
	 *            传入高德进行查询的坐标信息
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// 在附近范围内寻找新的地址
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);

		// Needs geocoderSearch, which is created only in onLocationChanged, so a fix must have
		// been handled first. The reply arrives asynchronously in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * Nulling the field makes a second call a no-op. No further fixes arrive after this.
	 */
	public void destory() {
		if (null != mlocationClient) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	public void setOnLocalListener(LocalListener localListener) {
		this.localListener = localListener;

	}

	public interface LocalListener {
		void onLocationChanged(double lat, double lng, String address);
	}

	private ILocationAddressListener locationAddressListener;

	public ILocationAddressListener getLocationAddressListener() {
		return locationAddressListener;
	}

	public void setLocationAddressListener(
			ILocationAddressListener locationAddressListener) {
		this.locationAddressListener = locationAddressListener;
	}

	/**
	 * 地址变化监听
	 *
	 */
	public interface ILocationAddressListener {

		void locationAddress(final double lat, final double lng,
				final String address);

		void locationError(final String error);
	}

	/**
	 * When offline, it reports the network_impassability_and_check string through locationError
	 * and never creates the client. LocalListener is not set here.
	 */
	public LocalUtil(Activity activity, ILocationAddressListener locationAddressListener) {
		this.activity = activity;
		this.locationAddressListener = locationAddressListener;
		if(networkStatusOK(activity)) {
		try {
			if (mlocationClient == null) {
				mlocationClient = new AMapLocationClient(this.activity);
				mLocationOption = new AMapLocationClientOption();
				mlocationClient.setLocationListener(this);
				mLocationOption
						.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				mLocationOption.setInterval(2000);
				mlocationClient.setLocationOption(mLocationOption);
				mlocationClient.startLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}else{
			if(this.locationAddressListener!=null){
				this.locationAddressListener.locationError(this.activity.getResources().getString(R.string.network_impassability_and_check));
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Any key on the attached dialog stops location. Returning false leaves the key to the
		// dialog's normal handling.
		destory();
		return false;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {

			// The fix's own address takes precedence; the geocoded format address is used only
			// when the fix had none.
			if (StringUtils.isEmpty(this.addressName)) {
				addressName = result.getRegeocodeAddress().getFormatAddress();
			}

			// The coordinates come from the query point, that is, the fix passed to getAddress,
			// not from the geocoder's answer.
			double lat = result.getRegeocodeQuery().getPoint().getLatitude();
			double lng = result.getRegeocodeQuery().getPoint().getLongitude();
			if (this.locationAddressListener != null) {
				this.locationAddressListener.locationAddress(lat, lng,
						addressName);
			}
		} else {
			if (this.locationAddressListener != null) {
				this.locationAddressListener.locationAddress(0d, 0d, "");
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * Scans Constants.pointItemList in order and returns true at the first entry strictly closer
	 * than its radius. On a match it stores that entry's name and addr in Constants; on false
	 * those values are left unchanged. Example: 150 m from an entry with radius "200" gives true,
	 * and exactly 200 m gives false.
	 */
	public static boolean isInPoint(double lat, double lng) {
		try {
			LatLng latLng = new LatLng(lat, lng);

			if (Constants.pointItemList != null) {
				for (int i = 0; i < Constants.pointItemList.size(); i++) {
					PointItem s = Constants.pointItemList.get(i);
					float lineDistance = AMapUtils.calculateLineDistance(
							latLng,
							new LatLng(Double.parseDouble(s.latitude),
									Double.parseDouble(s.longitude)));
					// Entries whose addr is "JJ" use Constants.jjRadius; all others use
					// Constants.radius. Both radii are parsed from strings on every comparison.
					if ("JJ".equals(s.addr)) {
						System.out.println("定位 居家办公：经纬度： " + s.latitude + ","
								+ s.longitude + "打印距离" + lineDistance + "--"
								+ Constants.jjRadius);
						Log.i("ValteNor", "居家办公 isInPoint方法：经纬度： " + s.latitude
								+ "," + s.longitude + "打印距离" + lineDistance + "--"
								+ Constants.jjRadius);
						if (lineDistance < Float.parseFloat(Constants.jjRadius)) {
							Constants.pointName = s.name;
							Constants.pointAddr = s.addr;
							return true;
						}
					} else {
						System.out.println("定位22：经纬度： " + s.latitude + ","
								+ s.longitude + "打印距离" + lineDistance + "--"
								+ Constants.radius);
						if (lineDistance < Float.parseFloat(Constants.radius)) {
							Constants.pointName = s.name;
							Constants.pointAddr = s.addr;
							return true;
						}
					}
				}
			}

		} catch (NumberFormatException e) {
			// An unparsable coordinate or radius ends the scan, and the method returns false even
			// if a later entry would match.
			e.printStackTrace();
		}
		return false;
	}
}
