/*
 * Serves the app's screens as one injected singleton: remote calls go out through httpClient, and
 * local car, fee, violation, address and user rows go through ORMLite repositories. Network
 * methods build parameters, and their callbacks parse the reply with Gson and post a Message whose
 * what code and obj tell the caller's Handler the outcome; most authenticated calls send 1024
 * instead when the stored token has expired. Local reads copy entities into model classes by a
 * Gson round trip. Car and fee writes set syncFlag 1 and upload the row; a reply without error
 * clears the flag, and syncData resends rows still flagged.
 */
package cn.valritor.android.domain.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.valritor.android.carnews.NewsEntity;
import cn.valritor.android.domain.dao.OrmliteAddressRepository;
import cn.valritor.android.domain.dao.OrmliteCarRepository;
import cn.valritor.android.domain.dao.OrmliteFeeRepository;
import cn.valritor.android.domain.dao.OrmliteUserRepository;
import cn.valritor.android.domain.dao.OrmliteViolationRepository;
import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.domain.models.AddressEntity;
import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.domain.models.ViolationEntity;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.AvgFuleEntity;
import cn.valritor.android.models.BrandContent;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.CityEntity;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.FeeGroup;
import cn.valritor.android.models.FeeJson;
import cn.valritor.android.models.HomeEntity;
import cn.valritor.android.models.HomeRequest;
import cn.valritor.android.models.HomeResponse;
import cn.valritor.android.models.Insurance;
import cn.valritor.android.models.LimitResponse;
import cn.valritor.android.models.LimitationRequest;
import cn.valritor.android.models.LoginResponse;
import cn.valritor.android.models.MessageEntity;
import cn.valritor.android.models.ModelResponse;
import cn.valritor.android.models.PriceRequest;
import cn.valritor.android.models.PriceResponse;
import cn.valritor.android.models.Register;
import cn.valritor.android.models.RemarkDetail;
import cn.valritor.android.models.RemarkEntity;
import cn.valritor.android.models.Response;
import cn.valritor.android.models.RestoreResponse;
import cn.valritor.android.models.SeriesResponse;
import cn.valritor.android.models.SiteContent;
import cn.valritor.android.models.TotalFee;
import cn.valritor.android.models.TotalViolation;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.models.Violation;
import cn.valritor.android.models.ViolationInfo;
import cn.valritor.android.models.weatherRequest;
import cn.valritor.android.models.dtos.AvgDataJSON;
import cn.valritor.android.models.dtos.CarJson;
import cn.valritor.android.models.dtos.FaqContent;
import cn.valritor.android.models.dtos.IndexWeather;
import cn.valritor.android.models.dtos.RestoreJSON;
import cn.valritor.android.saveinfo.Dada;
import cn.valritor.android.utils.StringUtils;
import cn.valritor.android.view.fragments.PriceFragment;
import cn.valritor.android.view.user.TokenManage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

@Singleton
public class ValriTorService {
	
	/**
	 * Every network method in this class goes through this one injected client.
	 */
	@Inject
	ValriTorApiHttpClient httpClient;
	
	/**
	 * Application context shared by the repositories, the change_default_car broadcasts and the
	 * device-token lookups.
	 */
	private Context context;
	private OrmliteCarRepository carRepository;
	private OrmliteFeeRepository feeRepository;
	private OrmliteViolationRepository violationRepository;
	private OrmliteAddressRepository addressRepository;
	private OrmliteUserRepository userRepository;
	/**
	 * Static, so it is replaced each time the constructor runs and is shared by all instances;
	 * authenticated calls read its token and most check isExpried before sending.
	 */
	static TokenManage token;
	private static final String TAG = ValriTorService.class.getSimpleName();

	/**
	 * Sends the device token, kept once worked out, as User-Token on every request. User-Id is
	 * added only once the local user has a server id.
	 */
	@Inject
	public ValriTorService(Context context) throws Throwable {
		this.context = context;
		token = new TokenManage(context);
		this.carRepository = new OrmliteCarRepository(context);
		this.feeRepository = new OrmliteFeeRepository(context);
		this.violationRepository = new OrmliteViolationRepository(context);
		this.addressRepository = new OrmliteAddressRepository(context);
		this.userRepository = new OrmliteUserRepository(context);
		
		httpClient.setHeader("User-Token", new Dada(context).getDeviceToken());
		// getUserID is read directly on the result, so a local user row must already exist when
		// the service is built.
		UserEntity user = getDefaultUser();
		if(user.getUserID() != null){
			httpClient.setHeader("User-Id", user.getUserID());
		}
	}
	
	/**
	 * Posts a Message carrying only the what code, with obj left null; the callbacks use it for
	 * failure codes so the Handler hears back even when nothing could be parsed.
	 */
	private void sendErrorMessage(Handler handler, int what){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	// 注册

	public void register(String username, String pwd, String mId, final Handler handler) {
		// Posts the email, password and model id to /user/reg/; the Handler gets what 1021 with
		// the parsed LoginResponse, or 1050 when the request fails or the reply cannot be parsed.
		RequestParams params = new RequestParams();
		params.put("email", username);
		params.put("password", pwd);
		params.put("model_id", mId);
		httpClient.post("/user/reg/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String job) {
				super.onFailure(throwable, job);
				sendErrorMessage(handler, 1050);
			}

			@Override
			public void onSuccess(int flag, String responseObject) {
				super.onSuccess(flag, responseObject);
				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					LoginResponse response = gson.fromJson(responseObject, LoginResponse.class);
					msg.obj = response;
					msg.what = 1021;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, 1050);
				}
			}
		});
	}
	
	// 登录
	public void login(String username, String pwd, final Handler handler) {
		// Uses the OAuth password grant through postOauth. The LoginResponse goes to the Handler
		// as what 1020 and nothing is stored here; a failed request or bad reply sends 1051.
		RequestParams params = new RequestParams();
		params.put("grant_type", "password");
		params.put("username", username);
		params.put("password", pwd);
		httpClient.postOauth("/user/token/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String job) {
				super.onFailure(throwable, job);
				sendErrorMessage(handler, 1051);
			}

			@Override
			public void onSuccess(int flag, String responseObject) {
				super.onSuccess(flag, responseObject);
				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					LoginResponse response = gson.fromJson(responseObject, LoginResponse.class);
					msg.obj = response;
					msg.what = 1020;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, 1051);
				}
			}
		});
	}
	
	// 修改个人信息
	public void updateUserInfo(String username, String gender, String model_id, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("nickname", username);
		params.put("gender", gender);
		params.put("model_id", model_id);
		// An expired token short-circuits with what 1024 and no request; otherwise the profile
		// fields go out with the token, answering 1023 with a LoginResponse, or 1052 on failure or
		// a bad reply.
		if(token.isExpried()){
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		}else{
			httpClient.postTokenOauth(token.getToken(), "/user/updateprofile/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1052);
				}
	
				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						LoginResponse response = gson.fromJson(responseObject, LoginResponse.class);
						msg.obj = response;
						msg.what = 1023;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						sendErrorMessage(handler, 1052);
					}
				}
			});
		}
	}	

	
	// 记录APP点击量
	public void appClick(String appname, final Handler handler) {
		// Sends the click with the current token and no expiry check; success posts nothing to the
		// Handler, while a failed request sends 1052, the same code updateUserInfo uses.
		RequestParams params = new RequestParams();
		params.put("name", appname);
		params.put("type", "android");
		httpClient.postTokenOauth(token.getToken(), "/app/click/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String job) {
				super.onFailure(throwable, job);
				sendErrorMessage(handler, 1052);
			}

			@Override
			public void onSuccess(int flag, String responseObject) {
				super.onSuccess(flag, responseObject);

			}
		});
	}	
	
	// 上传用户头像
	public void updateUserLogo(Bitmap b, final Handler handler) {
		// The bitmap is compressed to JPEG at quality 50 in memory, and this runs before the
		// expiry check below.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		byte[] byteArray = baos.toByteArray();
		
		RequestParams params = new RequestParams();
		// The file part is named after the current token with a .jpeg suffix.
		params.put("avatar", new ByteArrayInputStream(byteArray), token.getToken() + ".jpeg");
		// Expired token sends 1024; otherwise the upload answers 1025 with a LoginResponse, or
		// 1053 on failure or a bad reply.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			httpClient.postTokenOauth(token.getToken(), "/user/updateavatar/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1053);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						LoginResponse response = gson.fromJson(responseObject, LoginResponse.class);
						msg.obj = response;
						msg.what = 1025;
						handler.sendMessage(msg);
					} catch (Exception e) {
						sendErrorMessage(handler, 1053);
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 提交文章
	public void postRemark(String content,String isPublic,String model_id, Bitmap b, final Handler handler) {
		RequestParams params = new RequestParams();
		// The image is optional: a null bitmap sends the post as text only, while a given one is
		// encoded as JPEG at full quality 100.
		if(b!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byteArray = baos.toByteArray();
			

			params.put("image", new ByteArrayInputStream(byteArray), token.getToken() + ".jpeg");
		}
		

		// The isPublic argument is sent under the key is_anonymous without any conversion.
		params.put("is_anonymous", isPublic);
		params.put("content", content);
		params.put("model_id", model_id);
		// Expired token sends 1024; success posts 1040 with the RemarkEntity reply, and failure or
		// a bad reply sends 1054.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			httpClient.postTokenOauth(token.getToken(), "/community/post/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1054);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						RemarkEntity response = gson.fromJson(responseObject, RemarkEntity.class);
						msg.obj = response;
						msg.what = 1040;
						handler.sendMessage(msg);
					} catch (Exception e) {
						sendErrorMessage(handler, 1054);
						e.printStackTrace();
					}
				}
			});
		}
	}	
	
	
	// 获取用户信息
	public void getUserProfile(String user_id, final Handler handler) {
		RequestParams params = new RequestParams();
		// user_id is left out when null or empty, so the request then carries only the token.
		if(!TextUtils.isEmpty(user_id))
			params.put("user_id", user_id);
		// Expired token sends 1024; success posts 1043 with a UserResponse, failure or a bad reply
		// 1055.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			httpClient.getTokenOauth(token.getToken(), "/user/profile/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1055);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						UserResponse response = gson.fromJson(responseObject, UserResponse.class);
						msg.obj = response;
						msg.what = 1043;
						handler.sendMessage(msg);
					} catch (Exception e) {
						sendErrorMessage(handler, 1055);
						e.printStackTrace();
					}
				}
			});
		}
	}	


	// 获取用户评论
	public void getUserComment(String page, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		// Paged by the page string as given. Expired token sends 1024; success posts 1042 with a
		// RemarkEntity, failure or a bad reply 1057.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			httpClient.getTokenOauth(token.getToken(), "/community/user/comments/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1057);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						RemarkEntity response = gson.fromJson(responseObject, RemarkEntity.class);
						msg.obj = response;
						msg.what = 1042;
						handler.sendMessage(msg);
					} catch (Exception e) {
						sendErrorMessage(handler, 1057);
						e.printStackTrace();
					}
				}
			});
		}
	}	

	// 获取用户文章
	public void getUserPosts(String page, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		// Same shape as getUserComment on the posts endpoint: 1024 when expired, 1041 on success,
		// 1056 on failure or a bad reply.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			httpClient.getTokenOauth(token.getToken(), "/community/user/posts/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1056);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						RemarkEntity response = gson.fromJson(responseObject, RemarkEntity.class);
						msg.obj = response;
						msg.what = 1041;
						handler.sendMessage(msg);
					} catch (Exception e) {
						sendErrorMessage(handler, 1056);
						e.printStackTrace();
					}
				}
			});
		}
	}	

	// 文章详情
	public void getPostDetail(String post_id, final Handler handler) {
		// The post id goes into the path and no query parameters are sent. Success posts 1044 with
		// a RemarkDetail; a failed request sends 1059 and an unparsable reply 1034.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			httpClient.getTokenOauth(token.getToken(), "/community/post/" + post_id + "/", null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1059);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						RemarkDetail response = gson.fromJson(responseObject, RemarkDetail.class);
						msg.obj = response;
						msg.what = 1044;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						sendErrorMessage(handler, 1034);
					}
				}
			});
		}
	}	
	// 文章详情（无需登录）
	public void getPostDetailUnLogin(String post_id, final Handler handler) {
			// The same request as getPostDetail without the expiry check, so it goes out with
			// whatever token is stored; both kinds of failure send 1059.
			httpClient.getTokenOauth(token.getToken(), "/community/post/" + post_id + "/", null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					sendErrorMessage(handler, 1059);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message msg = new Message();
						RemarkDetail response = gson.fromJson(responseObject, RemarkDetail.class);
						msg.obj = response;
						msg.what = 1044;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						sendErrorMessage(handler, 1059);
					}
				}
			});
	}	

	
	/**
	 * 获取车辆信息
	 */
	public Car getCarById(long id) {
		// Copies the entity into a Car by serializing and parsing it with Gson, so only fields
		// whose names match carry over; a missing row serializes as null and parses back to null.
		Car car = null;
		try {
			Gson gson = new GsonBuilder().create();
			CarEntity entity = carRepository.getById(id);
			String json = gson.toJson(entity);
			car = gson.fromJson(json, Car.class);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return car;
	}


	/**
	 * 获取所有车辆
	 */
	public List<Car> getAllCar() {
		List<Car> list;
		try {
			list = new ArrayList<Car>();
			Gson gson = new GsonBuilder().create();
			List<CarEntity> all = carRepository.findAllCar();
			for (CarEntity carEntity : all) {
				String json = gson.toJson(carEntity);
				Car car = gson.fromJson(json, Car.class);

				list.add(car);
			}
		} catch (Throwable throwable) {
			// On any error the partly built list is dropped and an empty one returned, never null,
			// so callers can iterate it directly.
			throwable.printStackTrace();
			list = new ArrayList<Car>();
		}
		return list;
	}

	/**
	 * 获取默认车辆信息
	 */
	public Car getDefaultCar() {
		Car car = null;
		try {
			Gson gson = new GsonBuilder().create();
			// Null both when no car carries the default flag and when an SQLException occurs;
			// other throwables are not caught here.
			CarEntity entity = carRepository.getDefaultCar();
			if (null == entity) {
				car = null;
			} else {
				String json = gson.toJson(entity);
				car = gson.fromJson(json, Car.class);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return car;
	}

	/**
	 * 获取默认车辆（数据库实体）. Null when no car is default or on error.
	 */
	public CarEntity getDefaultCarEntity() {
		try {
			return carRepository.getDefaultCar();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存车辆实体, flagged for sync and sent to the server. False when the save fails.
	 */
	public boolean saveCarEntity(CarEntity carEntity) {
		try {
			// The flag is set before saving, so if the upload below fails the row stays marked and
			// syncData sends it again.
			carEntity.setSyncFlag(1);
			carRepository.save(carEntity);
			doSyncCar(carEntity);
			return true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * service返回uid,直接存数据库
	 */
	public Car backUpSaveCar(Car car) {
		// Restore path. It stores the car with its own id as carId and makes it default, but
		// neither syncs nor broadcasts. Each call takes over the default flag; restoreWithObject
		// then gives it back to the car that was default before the restore.
		try {
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(car);
			CarEntity carEntity = gson.fromJson(json, CarEntity.class);
			carEntity.setSyncFlag(1);
			carEntity.setDefaultFlag(1);
			carEntity.setUserToken(getDeviceToken(context));
			// carId comes from the car's id through its string form; an id outside int range
			// throws here, before clearDefault, and the method returns null with nothing changed.
			carEntity.setCarId(Integer.parseInt(""+car.getId()));
			
			// Clearing before saving leaves this row as the only default one.
			carRepository.clearDefault();
			carRepository.save(carEntity);

		} catch (Throwable e) {
			car = null;
		}

		return car;
	}

	
	
	
	/**
	 * 保存车辆信息，并设置为默认车
	 */
	public Car saveCar(Car car) {
		try {
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(car);
			// The Gson round trip turns the model into an entity carrying the same field values,
			// the id included.
			CarEntity carEntity = gson.fromJson(json, CarEntity.class);

			// Only an edit of a stored car, with a positive id, can change the licence; a new car
			// skips the checks below.
			if (car.getId() != null && car.getId() > 0) {
				CarEntity oldCar = carRepository.getById(car.getId());
				// A stored car with a null licence skips the reset. Otherwise any change sets the
				// six identification fields to "0", which isSupportQueryViolation reads as not
				// positive and answers false for.
				if (oldCar != null && oldCar.getCarLicense() != null && !oldCar.getCarLicense().equals(car.getCarLicense())) {
					// 车牌号变更，删除发动机号、车架号、违章、违章费用
					carEntity.setEngine("0");
					carEntity.setEngineNo("0");
					carEntity.setFrame("0");
					carEntity.setFrameNo("0");
					carEntity.setRegist("0");
					carEntity.setRegistNo("0");
					// 删除违章
					List<ViolationEntity> violationEntities = violationRepository.findByCarId(car.getId().intValue());
					for (ViolationEntity violationEntity : violationEntities) {
						violationRepository.delete(violationEntity);
					}
					// 删除车辆对应的违章费用
					List<FeeEntity> feeEntities = feeRepository.findByType(car.getId().intValue(), 9);
					for (FeeEntity feeEntity : feeEntities) {
						deleteFee((int) feeEntity.getId());
					}
				}
			}

			// Order matters: clearDefault runs before the save so this car ends as the sole
			// default, and the id is copied back only after the save has assigned it.
			carEntity.setSyncFlag(1);
			carEntity.setDefaultFlag(1);
			carEntity.setUserToken(getDeviceToken(context));
			carRepository.clearDefault();
			carRepository.save(carEntity);		
			car.setId(carEntity.getId());

			// Uploaded straight away; the flag set above keeps it queued if the upload fails.
			this.doSyncCar(carEntity);
			
			//广播消息，默认车辆信息修改
			Intent intent = new Intent("change_default_car");
			// Every successful save makes this car default, so listeners for change_default_car
			// are told each time.
			context.sendBroadcast(intent);
			
		} catch (Throwable e) {
			// Any failure returns null, but deletions already made for a licence change are not
			// undone.
			car = null;
		}
		return car;
	}

	/**
	 * 设置默认车辆
	 */
	public void setDefaultCar(int carId) {
		try {
			// Changes only the local default flag; nothing is marked for sync or uploaded. An
			// unknown id does nothing and sends no broadcast.
			CarEntity carEntity = carRepository.getById(carId);
			if (carEntity != null) {
				carRepository.clearDefault();
				carEntity.setDefaultFlag(1);
				carRepository.save(carEntity);
				
				//广播消息，默认车辆信息修改
				Intent intent = new Intent("change_default_car");
				context.sendBroadcast(intent);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
	/**
	 * 强制设置默认车辆
	 */
	public void forceEditDefaultCar(Car car){
		try {
			// Same steps as setDefaultCar, keyed by the Car's id instead of an int.
			CarEntity carEntity = carRepository.getById(car.getId());
			if (carEntity != null) {
				carRepository.clearDefault();
				carEntity.setDefaultFlag(1);
				carRepository.save(carEntity);
				
				//广播消息，默认车辆信息修改
				Intent intent = new Intent("change_default_car");
				context.sendBroadcast(intent);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * 删除车辆
	 */
	public void deleteCar(int carId) {
		try {
			// A soft delete: the row stays with deleteFlag 1, and doSyncCar sends that flag to the
			// server as del. An unknown id does nothing.
			CarEntity carEntity = carRepository.getById(carId);
			if (carEntity != null) {
				// 删除车辆
				carEntity.setDeleteFlag(1);
				
				//当前车辆为默认车辆，
				if(carEntity.getDefaultFlag() == 1) {
					// When the deleted car was the default, the first other car that is not
					// deleted becomes default and listeners are told.
					carRepository.clearDefault();
					// The first car listed whose id differs takes the flag; when no other car is
					// listed, no car is default afterwards.
					for (CarEntity nextDefaultCar : carRepository.findAllCar()) {
						if (nextDefaultCar.getId() != carEntity.getId()) {
							nextDefaultCar.setDefaultFlag(1);
							carRepository.save(nextDefaultCar);
							break;
						}
					}
					
					//广播消息，默认车辆信息更改
					Intent intent = new Intent("change_default_car");
					context.sendBroadcast(intent);
				}
				
				// The deleted car gives up the flag whether or not it held it, and is saved before
				// the upload so the stored row matches what is sent.
				carEntity.setDefaultFlag(0);

				carRepository.save(carEntity);		
				
				doSyncCar(carEntity);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * 根据费用类型获取最大行驶里程
	 */
	public BigDecimal getMaxMileage(int carId, int feeType) {
		// Returns the mileage of the record the repository finds for this car and fee type as a
		// BigDecimal, or 0 when none exists or the lookup fails.
		try {
			FeeEntity feeEntity = feeRepository.findMaxMileageByFeeType(carId, feeType);
			if (feeEntity != null) {
				return new BigDecimal(feeEntity.getMileage());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return new BigDecimal("0");
	}

	/**
	 * 百公里平均油耗,去掉两边数据
	 */
	public float getAvgFuel(int carId) {
		float f = 0;

		try {
			List<FeeEntity> src = feeRepository.getAllFuelFee(carId);

			float amount = 0;
			float distance = 0;
			// Needs at least two fuel records; legs are formed in the order the repository returns
			// them, each record against the one just before it.
			if (src.size() >= 2) {
				for (int i = 1; i < src.size(); i++) {
					FeeEntity currentFee = src.get(i);
					FeeEntity lastFee = src.get(i - 1);

					double d = currentFee.getMileage() - lastFee.getMileage();

					// Fuel used over a leg is the earlier record's remaining oil plus its fill,
					// minus what remained at the later record.
					double a = lastFee.getRemainingOil().add(lastFee.getYouliang()).subtract(currentFee.getRemainingOil()).doubleValue();
					double per_mil_oil = a / (d / 100);

					// Legs whose rate per 100 is not strictly between 2 and 30 are skipped, which
					// includes a zero distance, where the division gives infinity or NaN and both
					// tests fail.
					if (per_mil_oil > 2 && per_mil_oil < 30) {
						amount += a;
						distance += d;
					}
				}
			}
			if (distance != 0) {
				// Kept legs are pooled before dividing: legs of 35 over 500 (7.0) and 5 over 500
				// (1.0, skipped) give 35 / 500 × 100 = 7.0. With no kept leg the result stays 0.
				f = amount / distance * 100;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return f;
	}

	/**
	 * 上次百公里平均油耗
	 */
	public float getLastAvgFuel(int carId) {

		try {
			// The first of the two records returned is treated as the later fill and the second as
			// the earlier one.
			List<FeeEntity> fuelFees = feeRepository.getTopFuelFee(carId, 2, 0);
			if (fuelFees.size() >= 2) {
				FeeEntity lastFee = fuelFees.get(0);
				FeeEntity selectFee = fuelFees.get(1);
				BigDecimal sum = selectFee.getRemainingOil().add(selectFee.getYouliang()).subtract(lastFee.getRemainingOil());
				float mils = lastFee.getMileage() - selectFee.getMileage();
				// Example: earlier remaining 10 plus fill 30, later remaining 12, over a mileage
				// gap of 400 gives 28 / 400 × 100 = 7.0. Here 2 and 30 are inclusive bounds;
				// outside them, with fewer than two records, or on error, 0 is returned.
				float f = sum.floatValue() / mils * 100;
				if (f >= 2 && f <= 30) {
					return f;
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取上一次加油的油耗
	 */
	public AvgFuleEntity getLastAvgFuel(Fee selectFee, int carId) {
		FeeEntity currentFuel = null;
		try {
			// Looks up the record before the selected mileage; a lookup error is swallowed and,
			// like no match, makes the method return null.
			currentFuel = feeRepository.findPreviousFee(selectFee.getMileage().floatValue(), 1, carId);
		} catch (Throwable e1) {
		}
		AvgFuleEntity en = null;
		if (currentFuel == null) {
			en = null;
		} else {
			float mils = selectFee.getMileage().floatValue() - currentFuel.getMileage();

			// Missing remaining-oil values count as 0, and that zero is written into both the
			// fetched entity and the caller's Fee object.
			if (currentFuel.getRemainingOil() == null) {
				currentFuel.setRemainingOil(new BigDecimal(0));
			}

			if (selectFee.getRemainingOil() == null) {
				selectFee.setRemainingOil(new BigDecimal(0));
			}

			float sum = currentFuel.getRemainingOil().add(currentFuel.getYouliang()).subtract(selectFee.getRemainingOil()).floatValue();

			// Example: previous remaining 5 plus fill 40, selected remaining 10, over 500 gives 35
			// / 5 = 7.0. Outside the open range 2 to 30, avg and sum are reset to 0 while mils and
			// total_mils are kept.
			float avg = (float) ((sum) / (mils / 100));
			en = new AvgFuleEntity();
			en.setMils(mils);
			en.setSum(sum);
			en.setAvg(avg);
			en.setTotal_mils(selectFee.getMileage().floatValue());
			if (avg > 2 && avg < 30) {
				// ok

			} else {
				en.setAvg(0);
				en.setSum(0);
			}
		}

		return en;

	}

	/**
	 * 历史百公里平均油耗
	 */
	public AvgFuleEntity getLastAvgFuel(int carId, Date feeDateTime, float Mileage) {
		float min = 2;
		float max = 30;

		try {
			// Same arithmetic as the one-argument overload, on the records the repository selects
			// by this date and mileage; total_mils is the later record's mileage.
			List<FeeEntity> fuelFees = feeRepository.getLastFuleFeesByDateAndByMils(carId, feeDateTime, Mileage);
			if (fuelFees.size() >= 2) {
				FeeEntity lastFee = fuelFees.get(0);
				FeeEntity selectFee = fuelFees.get(1);
				BigDecimal sum = selectFee.getRemainingOil().add(selectFee.getYouliang()).subtract(lastFee.getRemainingOil());
				float mils = lastFee.getMileage() - selectFee.getMileage();
				float result = sum.floatValue() / mils * 100;

				AvgFuleEntity en = new AvgFuleEntity();
				en.setMils(mils);
				en.setSum(sum.floatValue());
				en.setAvg(result);
				en.setTotal_mils(lastFee.getMileage());

				// Outside the inclusive 2 to 30 range the entity is still returned, with avg and
				// sum set to 0; null means fewer than two records or an error.
				if (result >= min && result <= max) {
					return en;
				} else {
					en.setAvg(0);
					en.setSum(0);
					return en;
				}
			}

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取记录开始日期-保存的最后日期
	 */
	public String getFeeDateStartandEnd(int carId) {
		String str = null;
		try {
			// The two lookups differ only in their third argument. Their stored feeDate strings,
			// in the yyyy年MM月dd日 pattern saveFee writes, are joined with a hyphen; null when
			// either is missing or on error.
			FeeEntity start = feeRepository.getTopFee(carId, 1, 1, 0);
			FeeEntity end = feeRepository.getTopFee(carId, 1, 0, 0);
			if (start != null && end != null) {
				str = start.getFeeDate() + "-" + end.getFeeDate();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return str;

	}

	/**
	 * 获取总费用
	 */
	public float getTotalFeePerCount(int carId, int feeType) {
		try {
			// Passes the repository's figure through, or 0 on error.
			return feeRepository.getTotalFeePerCount(carId, feeType);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return 0;
	}
	
	
	//update in charge of partial of tank
	public void patchOilLeft() {
		List<Car> cars = getAllCar();
		for (Car car : cars) {
			// Reads the car's fees with type 0 and date code "0", the same call clearAllFees uses
			// to list a car's fees.
			List<Fee> all = getFeeList(Integer.valueOf(car.getId() + ""), 0, "0");
			for (int i = 0; i < all.size(); i++) {
				Fee f = all.get(i);
				// Only records with beforeOrNext 1 are adjusted. The fill is taken back out of the
				// remaining oil and the rate recomputed as a percentage of the tank: 50 − 40 = 10
				// in a 60 tank gives 16.67. The record is stored with the flag cleared, so a later
				// run leaves it alone.
				if (f.getBeforeOrNext() == 1) {
					 f.setRemainingOil(f.getRemainingOil().subtract(f.getYouliang()));
					 f.setRemainingOilRate(String.valueOf(f.getRemainingOil().doubleValue() * 100 / Double.valueOf(car.getOilBox()).doubleValue()));
					 try {
						FeeEntity entity = feeRepository.getById(f.getId());
						entity.setRemainingOil(f.getRemainingOil());
						entity.setRemainingOilRate(f.getRemainingOilRate());
						entity.setBeforeOrNext(0);
						entity.setSyncFlag(1);
						feeRepository.save(entity);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取每月总费用
	 */
	public float getTotalFeePerMonth(int carId, int feeType) {
		try {
			// Passes the repository's monthly figure through, or 0 on error.
			return feeRepository.getTotalFeePerMonth(carId, feeType);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取当前车辆违章总金额和扣分总额
	 */
	public TotalViolation getTotalViolationInfo(int carId) {
		TotalViolation totalViolation = null;
		try {
			// On error an empty TotalViolation is returned instead of null.
			totalViolation = violationRepository.getTotalViolationInfo(carId);
		} catch (Throwable throwable) {
			totalViolation = new TotalViolation();
			throwable.printStackTrace();
		}
		return totalViolation;
	}

	/**
	 * 同步数据
	 */
	public void syncData() {
		try {
			// Only rows waiting for sync are sent, cars before fees. Uploads are asynchronous, so
			// this returns before any reply and each reply clears its own row's flag; a repository
			// error stops the remaining uploads.
			Iterator<CarEntity> carEntityIterator = carRepository.findAllWaitingSync().iterator();
			while (carEntityIterator.hasNext()) {
				CarEntity carEntity = carEntityIterator.next();
				doSyncCar(carEntity);
			}

			Iterator<FeeEntity> feeEntityIterator = feeRepository.findAllWaitingSync().iterator();
			while (feeEntityIterator.hasNext()) {
				FeeEntity feeEntity = feeEntityIterator.next();
				doSyncFee(feeEntity);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
	/**
	 * 同步全部数据
	 */
	public void syncAllData() {
		try {
			// Sends every car and fee row whatever its flag; replies clear flags the same way as
			// in syncData.
			Iterator<CarEntity> carEntityIterator = carRepository.findAll().iterator();
			while (carEntityIterator.hasNext()) {
				CarEntity carEntity = carEntityIterator.next();
				doSyncCar(carEntity);
			}

			Iterator<FeeEntity> feeEntityIterator = feeRepository.findAll().iterator();
			while (feeEntityIterator.hasNext()) {
				FeeEntity feeEntity = feeEntityIterator.next();
				doSyncFee(feeEntity);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * 同步车辆信息
	 */
	private void doSyncCar(CarEntity carEntity) {
		Gson gson = new GsonBuilder().create();

		// Only the id is kept for the reply, which re-reads the row so the flag is cleared on the
		// stored state rather than on this object; a row gone by then ends in the catch.
		final long id = carEntity.getId();
		// Fields are copied one by one into the upload shape; carName is always sent empty and del
		// carries deleteFlag as text.
		CarJson carJson = new CarJson();
		carJson.setId("" + carEntity.getId());
		carJson.setModelId(carEntity.getModelId());
		carJson.setCarLicense(carEntity.getCarLicense());
		carJson.setBuyTime(carEntity.getBuyTime());
		carJson.setCarBrand(carEntity.getBrandName());
		carJson.setCarModel(carEntity.getModelName());
		carJson.setCarName("");
		carJson.setDel("" + carEntity.getDeleteFlag());
		carJson.setEngineNo(carEntity.getEngineNumber());
		carJson.setFrameNo(carEntity.getFrameNumber());
		carJson.setRegistNo(carEntity.getRegistNumber());
		carJson.setRemark(carEntity.getRemark());
		carJson.setSeriesImage(carEntity.getSeriesImage());
		carJson.setSeriesName(carEntity.getSeriesName());
		carJson.setUserToken(carEntity.getUserToken());
		carJson.setInspectionTime(carEntity.getCheckDate());
		carJson.setOilBox(carEntity.getOilBox());
		httpClient.postTokenOauthDataBaseb4(context, token.getToken(), "/fee/sync/car/", gson.toJson(carJson), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject responseObject) {
						super.onSuccess(responseObject);
						try {
							 // A reply without the error key throws and is only logged, leaving
							 // the row flagged for the next syncData.
							 boolean error = responseObject.getBoolean("error");
							 if(!error){
								 
								CarEntity carEntity = carRepository.getById(id);
								carEntity.setSyncFlag(0);
								carRepository.save(carEntity);
								 
							 }
						} catch (Throwable throwable) {
							throwable.printStackTrace();
						}
						
						
					}

					@Override
					public void onFailure(Throwable throwable) {
						// A failed request is only logged; the flag stays set.
						throwable.printStackTrace();
					}
				});
	}

	/**
	 * 同步油费信息
	 */
	private void doSyncFee(FeeEntity fee) {
		// Builds a copy under the same id so the upload can differ from the stored row without
		// changing it.
		FeeEntity en = new FeeEntity(fee.getId());
		en.setAddDate(fee.getAddDate());
		en.setAddDateTime(fee.getAddDateTime());
		en.setAddress(fee.getAddress());
		en.setBeforeOrNext(fee.getBeforeOrNext());
		en.setCarId(fee.getCarId());
		en.setCompanyName(fee.getCompanyName());
		en.setCurrentAddress(fee.getCurrentAddress());
		en.setCurrentLatitude(fee.getCurrentLatitude());
		en.setCurrentLongitude(fee.getCurrentLongitude());
		en.setDel(fee.getDel());		
		en.setDistance(fee.getDistance());
		en.setDuty(fee.getDuty());
		en.setFeeDate(fee.getFeeDate());
		en.setFeeDateTime(fee.getFeeDateTime());
		en.setFeeMonth(fee.getFeeMonth());
		en.setFeeName(fee.getFeeName());
		en.setFeeSum(fee.getFeeSum());
		en.setFeeType(fee.getFeeType());
		en.setFuel(fee.getFuel());
		en.setLatitude(fee.getLatitude());
		en.setLongitude(fee.getLongitude());
		en.setMileage(fee.getMileage());
		en.setMonthName(fee.getMonthName());
		en.setOilLabel(fee.getOilLabel());
		en.setPoint(fee.getPoint());
		en.setPrice(fee.getPrice());
		// The upload's remainingOil is replaced by the rate divided by 100, rounded half up to two
		// places: a rate of 16.67 is sent as 0.17. With no rate, remainingOil is left unset on the
		// copy.
		if(fee.getRemainingOilRate() != null && !fee.getRemainingOilRate().isEmpty()){
			en.setRemainingOil(new BigDecimal(fee.getRemainingOilRate()).divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP));
		}
		en.setRemainingOilRate(fee.getRemainingOilRate());
		en.setRemark(fee.getRemark());
		en.setRemark1(fee.getRemark1());
		en.setSyncFlag(fee.getSyncFlag());
		en.setTargetAddress(fee.getTargetAddress());
		en.setTargetLatitude(fee.getTargetLatitude());
		en.setTargetLongitude(fee.getTargetLongitude());
		en.setUserToken(fee.getUserToken());
		en.setValidDate(fee.getValidDate());
		en.setValidDateTime(fee.getValidDateTime());
		en.setViolationId(fee.getViolationId());
		en.setYouliang(fee.getYouliang());
		
		Gson gson = new GsonBuilder().create();
        
		// As in doSyncCar, the reply re-reads the row by id and clears its flag only when error is
		// false; there is no failure override, so a failed request leaves the flag set.
		final Long id = fee.getId();
		
		httpClient.postTokenOauthDataBaseb4(context, token.getToken(), "/fee/sync/fee/", gson.toJson(en), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject responseObject) {
					super.onSuccess(responseObject);
					try {
						 boolean error = responseObject.getBoolean("error");
						 if(!error){
							FeeEntity fee = feeRepository.getById(id);
							fee.setSyncFlag(0);
							feeRepository.save(fee);
						 }
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
					
				}

			});
	}

	/**
	 * 获取费用
	 */
	public Fee getFeeById(long id) {
		Fee fee = null;
		try {
			// The date format applies in both directions, so Date fields pass through the
			// yyyy年MM月dd日 pattern and lose their time of day. Null on a missing row or error.
			Gson gson = new GsonBuilder().setDateFormat("yyyy年MM月dd日").create();
			FeeEntity entity = feeRepository.getById(id);
			String json = gson.toJson(entity);
			fee = gson.fromJson(json, Fee.class);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return fee;
	}

	/**
	 * 保存费用
	 */
	public Fee saveFee(Fee fee) throws AddFeeException {
		// Always uploads, since the sync flag passed on is 1.
		return saveFee(fee, 1);
	}

	/**
	 * 保存费用
	 */
	public Fee saveFee(Fee fee, int sync_flag) throws AddFeeException {
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(fee);
		FeeEntity feeEntity = gson.fromJson(json, FeeEntity.class);
		feeEntity.setUserToken(getDeviceToken(context));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// fee.getFeeDate() must not be null: formatting it fills both the text date and the Date
		// column used by the lookups below.
		feeEntity.setFeeDate(sdf.format(fee.getFeeDate()));
		feeEntity.setFeeDateTime(fee.getFeeDate());
		// Id 0 marks a new record. For fuel (type 1) and maintenance (type 2) the mileage must fit
		// between the records of the same type around its date; other types skip validation.
		if (feeEntity.getId() == 0) {
			// 添加情形
			// 加油或保养保存前，判断里程对不对
			if (feeEntity.getFeeType() == 1 || feeEntity.getFeeType() == 2) {
				// 判断
				FeeEntity maxFeeEntity = null;
				FeeEntity lastFeeEntity = null;
				FeeEntity currentFeeEntity = null;
				// A failing lookup is only logged and leaves its entity null, so that bound is not
				// checked.
				try {
					maxFeeEntity = feeRepository.findMaxMileageBeforeDate(fee.getCarId(), feeEntity.getFeeDateTime(), feeEntity.getFeeType());
					lastFeeEntity = feeRepository.findMinMileageAfterDate(fee.getCarId(), feeEntity.getFeeDateTime(), feeEntity.getFeeType());
					currentFeeEntity = feeRepository.existMileageAtDate(fee.getCarId(), feeEntity.getFeeDateTime(), feeEntity.getFeeType(), fee.getMileage());
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}

				// An existing record of the same type at this date with exactly this mileage
				// blocks the insert.
				if (currentFeeEntity != null && feeEntity.getMileage() == currentFeeEntity.getMileage()) {
					throw new AddFeeException(sdf.format(fee.getFeeDate()) + "已存在行驶里程" + currentFeeEntity.getMileage() + "的记录");
				} else {
					// 判断时间前最大值，如果大于->异常

					if (maxFeeEntity != null) {
						// 判断时间后最小值

						if (lastFeeEntity != null) {
							// 判断当前值

							if (lastFeeEntity.getMileage() == maxFeeEntity.getMileage()) {
								// 允许存在
							} else {
								// Between two neighbours the mileage must lie strictly inside:
								// with 10000 before and 12000 after, 11000 passes and 12500
								// throws. When both neighbours share one mileage, any value
								// passes.
								if (feeEntity.getMileage() < lastFeeEntity.getMileage() && feeEntity.getMileage() > maxFeeEntity.getMileage()) {
									// 允许存在
								} else {
									throw new AddFeeException(sdf.format(fee.getFeeDate()) + "行驶里程应大于" + maxFeeEntity.getMileage() + "小于" + lastFeeEntity.getMileage());
								}
							}

						} else {
							// With only an earlier neighbour the mileage must exceed it; an equal
							// value is rejected.
							if (feeEntity.getMileage() > maxFeeEntity.getMileage()) {
								// 允许
							} else {
								// 不允许添加
								throw new AddFeeException(sdf.format(fee.getFeeDate()) + "行驶里程应大于" + maxFeeEntity.getMileage());
							}
						}

					} else {
						// With only a later neighbour the mileage must be below it; with neither
						// neighbour, any mileage passes.
						if (lastFeeEntity != null) {
							if (feeEntity.getMileage() < lastFeeEntity.getMileage()) {
								// 允许
							} else {
								throw new AddFeeException(sdf.format(fee.getFeeDate()) + "行驶里程应小于" + lastFeeEntity.getMileage());
							}
						}
					}
				}
			}
		} else {
			// 修改情形
			// 加油或保养保存前，判断里程对不对
			if (feeEntity.getFeeType() == 1 || feeEntity.getFeeType() == 2) {
				// 判断
				FeeEntity maxFeeEntity = null;
				FeeEntity lastFeeEntity = null;
				FeeEntity currentFeeEntity = null;
				try {
					maxFeeEntity = feeRepository.findMaxMileageBeforeDate(fee.getCarId(), feeEntity.getFeeDateTime(), feeEntity.getFeeType());
					lastFeeEntity = feeRepository.findMinMileageAfterDate(fee.getCarId(), feeEntity.getFeeDateTime(), feeEntity.getFeeType());
					currentFeeEntity = feeRepository.existMileageAtDate(fee.getCarId(), feeEntity.getFeeDateTime(), feeEntity.getFeeType(), fee.getMileage());
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}

				// On edit the same rules apply but the record itself does not count: a duplicate
				// must have another id, and an earlier neighbour that is this record is ignored.
				if (currentFeeEntity != null && feeEntity.getMileage() == currentFeeEntity.getMileage() && currentFeeEntity.getId() != feeEntity.getId()) {
					throw new AddFeeException(sdf.format(fee.getFeeDate()) + "已存在行驶里程" + currentFeeEntity.getMileage() + "的记录");
				} else {
					// 判断时间前最大值，如果大于->异常

					if (maxFeeEntity != null && maxFeeEntity.getId() != feeEntity.getId()) {
						// 判断时间后最小值

						if (lastFeeEntity != null) {
							// 判断当前值

							if (lastFeeEntity.getMileage() == maxFeeEntity.getMileage()) {
								// 允许存在
							} else {
								if (feeEntity.getMileage() < lastFeeEntity.getMileage() && feeEntity.getMileage() > maxFeeEntity.getMileage()) {
									// 允许存在
								} else {
									throw new AddFeeException(sdf.format(fee.getFeeDate()) + "行驶里程应大于" + maxFeeEntity.getMileage() + "小于" + lastFeeEntity.getMileage());
								}
							}

						} else {
							if (feeEntity.getMileage() > maxFeeEntity.getMileage()) {
								// 允许
							} else {
								// 不允许添加
								throw new AddFeeException(sdf.format(fee.getFeeDate()) + "行驶里程应大于" + maxFeeEntity.getMileage());
							}
						}

					} else {
						// When the earlier neighbour is absent or is this record, only the later
						// bound is checked, and that is skipped too when the later neighbour is
						// this record.
						if (lastFeeEntity == null || lastFeeEntity.getId() == feeEntity.getId()) {
						} else {
							if (feeEntity.getMileage() < lastFeeEntity.getMileage()) {
								// 允许
							} else {
								throw new AddFeeException(sdf.format(fee.getFeeDate()) + "行驶里程应小于" + lastFeeEntity.getMileage());
							}
						}
					}
				}
			}
		}

		// addDate and addDateTime are stamped with the current time only on insert, so edits keep
		// the original values.
		if (feeEntity.getId() == 0) {
			// 添加
			SimpleDateFormat addDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			feeEntity.setAddDate(addDateFormat.format(new Date()));
			feeEntity.setAddDateTime(new Date());
		}

		// The validity date is optional and stored in both text and Date form when given.
		if (fee.getValidDate() != null) {
			feeEntity.setValidDate(sdf.format(fee.getValidDate()));
			feeEntity.setValidDateTime(fee.getValidDate());
		}

		SimpleDateFormat sdf_month = new SimpleDateFormat("yyyy年MM月");
		SimpleDateFormat sd_month = new SimpleDateFormat("MM月");

		// feeMonth in the yyyy年MM月 pattern is the key getFeeByTypeByTimeGruoup compares; monthName
		// keeps only the month part.
		feeEntity.setFeeMonth(sdf_month.format(fee.getFeeDate()));
		feeEntity.setMonthName(sd_month.format(fee.getFeeDate()));

		// A flag of 0 keeps the row off the sync queue; restore and the violation import pass 0,
		// so their fees are neither uploaded here nor marked for later.
		feeEntity.setSyncFlag(sync_flag);

		if (fee.getId() > 0) {
			feeEntity.setId(fee.getId());
		}

		// A failed save returns null without throwing, and no address is counted.
		try {
			feeRepository.save(feeEntity);
		} catch (Throwable e) {
			fee = null;
			return fee;
		}
		// Address use counts rise on every successful save, edits included, so editing a fee
		// counts its address again.
		saveAddress(fee);

		if (sync_flag == 1) {
			doSyncFee(feeEntity);
		}
		// The caller's Fee receives the id the save assigned.
		fee.setId(feeEntity.getId());

		return fee;
	}

	/**
	 * 保存地址
	 */
	private void saveAddress(Fee fee) {
		// Maps fee type to address type: 1→1, 2→3, 5→2, 8→4, 6→5, 9→6, 7→7, 4→10, 10→11. Type 7 also
		// stores current (8) and target (9) addresses. Other types store nothing, and type 9
		// addresses carry no coordinates.
		switch (fee.getFeeType()) {
		case 1:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 1, fee.getLongitude(), fee.getLatitude());
			}
			break;
		case 2:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 3, fee.getLongitude(), fee.getLatitude());
			}
			break;
		case 5:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 2, fee.getLongitude(), fee.getLatitude());
			}
			break;
		case 8:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 4, fee.getLongitude(), fee.getLatitude());
			}
			break;
		case 6:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 5, fee.getLongitude(), fee.getLatitude());
			}
			break;
		case 9:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 6, null, null);
			}
			break;
		case 7:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 7, fee.getLongitude(), fee.getLatitude());
			}
			if (!StringUtils.isEmpty(fee.getCurrentAddress())) {
				// The current and target entries reuse the fee's addressDetail as their address
				// text.
				doSaveAddress(fee.getCurrentAddress(), fee.getAddressDetail(), 8, fee.getCurrentLongitude(), fee.getCurrentLatitude());
			}
			if (!StringUtils.isEmpty(fee.getTargetAddress())) {
				doSaveAddress(fee.getTargetAddress(), fee.getAddressDetail(), 9, fee.getTargetLongitude(), fee.getTargetLatitude());
			}
			break;
		case 4:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 10, fee.getLongitude(), fee.getLatitude());
			}
			break;
		case 10:
			if (!StringUtils.isEmpty(fee.getAddress())) {
				doSaveAddress(fee.getAddress(), fee.getAddressDetail(), 11, fee.getLongitude(), fee.getLatitude());
			}
			break;
		}
	}

	/**
	 * 执行地址保存
	 */
	private void doSaveAddress(String name, String address, int type, String longitude, String latitude) {
		try {
			// Addresses are matched by name only: a known name keeps its first type, detail and
			// coordinates and just gains one use, while a new one starts at 0 and is saved with
			// count 1.
			AddressEntity addressEntity = addressRepository.findAddress(name);
			if (addressEntity == null) {
				addressEntity = new AddressEntity();
				addressEntity.setName(name);
				addressEntity.setAddress(address);
				addressEntity.setCount(0);
				if (longitude != null) {
					// A coordinate that is not a number throws here; the catch logs it and nothing
					// is saved.
					addressEntity.setLongitude(new BigDecimal(longitude));
				}
				if (latitude != null) {
					addressEntity.setLatitude(new BigDecimal(latitude));
				}
				addressEntity.setType(type);
			}
			addressEntity.setCount(addressEntity.getCount() + 1);
			addressRepository.save(addressEntity);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Soft delete: the row is marked deleted and queued for sync but not uploaded here. Deleting a
	 * fuel fee recomputes distance and consumption for the car's fuel records; an unknown id ends
	 * in the catch.
	 */
	public void deleteFee(int feeId) {
		try {
			FeeEntity feeEntity = feeRepository.getById(feeId);
			feeEntity.setDel(1);
			feeEntity.setSyncFlag(1);
			feeRepository.save(feeEntity);
			if (feeEntity.getFeeType() == 1) {
				refreshFeeData(feeEntity.getCarId());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * 重置有效信息
	 */
	private void refreshFeeData(int carId) {
		try {
			List<FeeEntity> entities = feeRepository.getAllFuelFee(carId);
			FeeEntity lastFuel = null;
			// Walks the fuel records in repository order; the first gets distance 0 and fuel 0,
			// and each later one is measured against the record before it.
			for (int i = 0; i < entities.size(); i++) {
				FeeEntity feeEntity = entities.get(i);
				feeEntity.setDistance(new BigDecimal("0"));
				if (lastFuel != null) {
					// 总里程 - 上次总里程
					try {
						// Fuel used is the previous remaining oil plus its fill minus this
						// record's remaining oil: 10 + 40 − 15 = 35.
						BigDecimal sum = lastFuel.getRemainingOil().add(lastFuel.getYouliang()).subtract(feeEntity.getRemainingOil());
						BigDecimal distance = new BigDecimal(feeEntity.getMileage() - lastFuel.getMileage());
						feeEntity.setDistance(distance);
						// Over a distance of 500 that gives 35 × 100 / 500 = 7.00, rounded half up
						// to two places. A zero distance or a missing value throws and the catch
						// skips the save, but the record still becomes the previous one.
						feeEntity.setFuel(sum.multiply(new BigDecimal(100)).divide(distance, 2, BigDecimal.ROUND_HALF_UP));
						feeEntity.setSyncFlag(1);
						feeRepository.save(feeEntity);
					} catch (Exception e) {

					}
				} else {
					feeEntity.setFuel(new BigDecimal("0"));
					feeEntity.setSyncFlag(1);
					feeRepository.save(feeEntity);
				}
				lastFuel = feeEntity;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * 获取常用地址
	 */
	public List<Address> getCommonAddress(int type) {
		// Returns the stored addresses of one type, the address types saveAddress assigns, as
		// models; empty rather than null on error.
		List<Address> addressList;
		try {
			addressList = new ArrayList<Address>();
			List<AddressEntity> addressEntities = addressRepository.findAddressByType(type);
			Gson gson = new GsonBuilder().create();
			for (AddressEntity addressEntity : addressEntities) {
				String json = gson.toJson(addressEntity);
				Address address = gson.fromJson(json, Address.class);
				addressList.add(address);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			addressList = new ArrayList<Address>();
		}
		return addressList;
	}

	/**
	 * Sends the parameters to /app/home/ with the model id in the path. Only a successful,
	 * parsable reply reaches the Handler, as 1000 with a HomeResponse; failures post nothing.
	 */
	public void getHomeData(final Handler handler, HomeRequest homeRequest) {
		RequestParams params = new RequestParams();
		params.put("dayCount", homeRequest.getDayCount());
		params.put("city", homeRequest.getCity());
		params.put("carLicence", homeRequest.getCarLicence());
		httpClient.get("/app/home/" + homeRequest.getModelId(), params, new AsyncHttpResponseHandler() {

			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);
				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					HomeResponse response = gson.fromJson(responseObject, HomeResponse.class);
					msg.obj = response;
					msg.what = 1000;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}

	public void getCitys(final Handler handler) {
		// Success posts 1033 with the CityEntity; a failed request posts nothing.
		httpClient.get("/citys/", null, new AsyncHttpResponseHandler() {
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);

				Gson gson = new GsonBuilder().create();
				CityEntity cityEntity = gson.fromJson(arg1, CityEntity.class);

				Message msg = new Message();
				msg.obj = cityEntity;
				msg.what = 1033;
				handler.sendMessage(msg);
			};

			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);

			};
		});
	}

	/**
	 * Success posts 1012 with a LimitResponse; failures are only logged, so the Handler hears
	 * nothing.
	 */
	public void getLimitationDate(final Handler handler, LimitationRequest limitationRequest) {
		RequestParams params = new RequestParams();
		params.put("city", limitationRequest.getCity());
		params.put("license", limitationRequest.getCarLicense());
		httpClient.get("/car/limit/", params, new AsyncHttpResponseHandler() {

			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					LimitResponse re = gson.fromJson(responseObject, LimitResponse.class);
					msg.obj = re;
					msg.what = 1012;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

			public void onFailure(Throwable throwable, String arg1) {
				super.onFailure(throwable, arg1);
				throwable.printStackTrace();
			}

			;
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);

			};
		});
	}

	/**
	 * Success posts 1001 with a BrandContent; a failed request or bad reply posts -1.
	 */
	public void getBrandList(final Handler handler) {
		httpClient.get("/car/brands/", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					BrandContent response = gson.fromJson(responseObject, BrandContent.class);
					msg.obj = response;
					msg.what = 1001;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, -1);
				}

			};

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				sendErrorMessage(handler, -1);
			}

		});
	}

	/**
	 * The brand id goes into the path; success posts 1002 with a SeriesResponse, failure or a bad
	 * reply -1.
	 */
	public void getSeriesList(final Handler handler, String brandId) {
		httpClient.get("/car/series/" + brandId + "/", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					SeriesResponse res = gson.fromJson(responseObject, SeriesResponse.class);
					msg.obj = res;
					msg.what = 1002;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, -1);
				}

			};

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				sendErrorMessage(handler, -1);
			}

		});
	}

	/**
	 * The series id goes into the path; success posts 1003 with a ModelResponse, failure or a bad
	 * reply -1.
	 */
	public void getModelList(final Handler handler, String seriesId) {
		httpClient.get("/car/models/" + seriesId + "/", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					ModelResponse res = gson.fromJson(responseObject, ModelResponse.class);
					msg.obj = res;
					msg.what = 1003;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, -1);
				}

			};

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				sendErrorMessage(handler, -1);
			}
		});
	}

	/**
	 * 获取保险公司列表
	 */
	public void getInsuranceCompany(final Handler handler) {
		// Success posts 1030 with the Insurance reply; failures are only logged.
		httpClient.get("/fee/insurances/", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Gson gson = new GsonBuilder().create();
				try {
					Message message = new Message();
					Insurance entity = gson.fromJson(response, Insurance.class);
					message.obj = entity;
					message.what = 1030;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Log.e("con error", "error conn" + arg1);
			}

		});
	}

	/**
	 * Public post list with no token; success posts 1022, failure or a bad reply 1060.
	 */
	public void getPostsList(final Handler handler, int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		httpClient.get("/community/posts/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Gson gson = new GsonBuilder().create();
				try {
					Message message = new Message();
					RemarkEntity entity = gson.fromJson(response, RemarkEntity.class);
					message.obj = entity;
					message.what = 1022;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, 1060);
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				sendErrorMessage(handler, 1060);
			}

		});
	}

	/**
	 * Binds the push channel with the current token and no expiry check; neither outcome reaches
	 * the Handler.
	 */
	public void postpush(String userId, String channelId, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("channel_id", channelId);
		params.put("device_type", "android");
		httpClient.postTokenOauth(token.getToken(), "/user/bindpush/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

		});
	}

	public void getMessage(int page, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		// Expired token sends 1024; success posts 1029 with a MessageEntity, failure or a bad
		// reply 1061.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			httpClient.getTokenOauth(token.getToken(), "/user/messages/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, String arg1) {
					super.onSuccess(arg0, arg1);
					try {
						Message message = new Message();
						Gson gson = new GsonBuilder().create();
						MessageEntity entity = gson.fromJson(arg1, MessageEntity.class);
						message.obj = entity;
						message.what = 1029;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						sendErrorMessage(handler, 1061);
					}

				}

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					sendErrorMessage(handler, 1061);
				}

			});
		}
	}
	/**
	 * Posts of one model, with the model id in the path; success uses 1026, apart from the general
	 * list's 1022, while failure shares 1060.
	 */
	public void getPostsList(final Handler handler, int page, String model_id) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		httpClient.get("/community/posts/"+model_id+"/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Gson gson = new GsonBuilder().create();
				try {
					Message message = new Message();
					RemarkEntity entity = gson.fromJson(response, RemarkEntity.class);
					message.obj = entity;
					message.what = 1026;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, 1060);
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				sendErrorMessage(handler, 1060);
			}

		});
	}
	public void getHomeData(final Handler handler, String city, String model_id, String license) {
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("model_id", model_id);		
		// A null or empty licence is sent as an empty string. Success posts 1031 with a
		// HomeEntity, failure or a bad reply 1063.
		params.put("license", (TextUtils.isEmpty(license) ? "" : license));
		httpClient.get("/home/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Gson gson = new GsonBuilder().create();
				try {
					Message message = new Message();
					HomeEntity entity = gson.fromJson(response, HomeEntity.class);
					message.obj = entity;
					message.what = 1031;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					sendErrorMessage(handler, 1063);
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				sendErrorMessage(handler, 1063);
			}

		});
	}
	public void getCommentsList(final Handler handler, long post_id, int page) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("post_id", String.valueOf(post_id));
		// Sends the token without checking expiry. Success posts 1027 with a RemarkEntity; a
		// failed request sends 1062, while a bad reply is only logged.
		httpClient.getTokenOauth(token.getToken(),"/community/comments/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String job) {
				super.onFailure(throwable, job);
				sendErrorMessage(handler, 1062);
			}

			@Override
			public void onSuccess(int flag, String responseObject) {
				super.onSuccess(flag, responseObject);
				Log.e("onsuccess", responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message message = new Message();
					RemarkEntity entity = gson.fromJson(responseObject, RemarkEntity.class);
					message.obj = entity;
					message.what = 1027;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void postComment(final Handler handler, String content, String post_id, String model_id) {
		// Expired token sends 1024; success posts 1028 with the RemarkEntity reply, and a failed
		// request is only logged.
		if (token.isExpried()) {
			Message msg = new Message();
			msg.what = 1024;
			handler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("model_id", model_id);
			params.put("post_id", post_id);
			params.put("content", content);
			httpClient.postTokenOauth(token.getToken(), "/community/comment/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable throwable, String job) {
					super.onFailure(throwable, job);
					Log.e("onfailed", job);
				}

				@Override
				public void onSuccess(int flag, String responseObject) {
					super.onSuccess(flag, responseObject);
					Log.e("onsuccess", responseObject);
					Gson gson = new GsonBuilder().create();
					try {
						Message message = new Message();
						RemarkEntity entity = gson.fromJson(responseObject, RemarkEntity.class);
						message.obj = entity;
						message.what = 1028;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Success posts 1014 with a SiteContent, the same code getViolateSiteList uses, so a Handler
	 * cannot tell the two lists apart by code; failures post nothing.
	 */
	public void getCheckSiteList(final Handler handler, String pos) {
		RequestParams params = new RequestParams();
		params.put("city", pos);
		httpClient.get("/station/inspections/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					SiteContent response = gson.fromJson(responseObject, SiteContent.class);
					msg.obj = response;
					msg.what = 1014;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};

		});
	}

	/**
	 * Sends the licence and city; success posts 1014 with a SiteContent, failures post nothing.
	 */
	public void getViolateSiteList(final Handler handler, String pos, String carLicense) {
		RequestParams params = new RequestParams();
		params.put("carLicence", carLicense);
		params.put("city", pos);
		httpClient.get("/app/trafficbureaus", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);
				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					SiteContent response = gson.fromJson(responseObject, SiteContent.class);
					msg.obj = response;
					msg.what = 1014;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

		});
	}

	public void getIssueList(final Handler handler) {
		// Success posts 1015 with a FaqContent; failures post nothing.
		httpClient.get("/faqs/v/", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					FaqContent response = gson.fromJson(responseObject, FaqContent.class);
					msg.obj = response;
					msg.what = 1015;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};

		});
	}

	public void getAppList(final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("type", "android");
		// Success posts 1016 with an AppContent; failures post nothing.
		httpClient.get("/apps/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					AppContent response = gson.fromJson(responseObject, AppContent.class);
					msg.obj = response;
					msg.what = 1016;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};

		});
	}

	/**
	 * 汽车资讯. Sends what 0 with a NewsEntity.
	 */
	public void getNews(String page, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		// Failures and unparsable replies post nothing.
		httpClient.get("/news/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					NewsEntity response = gson.fromJson(responseObject, NewsEntity.class);
					msg.obj = response;
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * 一周天气及限行. Sends what 1011 with the IndexWeather[] of the reply's content.
	 */
	public void getWeather(final Handler handler, weatherRequest request) {
		RequestParams params = new RequestParams();
		params.put("dayCount", request.getDayCount());
		params.put("city", request.getCity());
		params.put("carLicence", request.getCarLicence());
		// Failures and unparsable replies post nothing.
		httpClient.get("/app/weather", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					IndexWeather[] weathers = gson.fromJson(new JsonParser().parse(responseObject).getAsJsonObject().get("content"), IndexWeather[].class);
					msg.obj = weathers;
					msg.what = 1011;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}

	public void postPriceCar(final Handler handler, String modeId, String content, String city) {

		Gson gson = new GsonBuilder().create();
		PriceRequest json = new PriceRequest();
		json.setModelId(modeId);
		json.setContent(content);
		json.setUserCity(city);

		// The request object goes out as a JSON string through postDataBase64; success posts 1019
		// with a Response, and failure is only logged.
		httpClient.postDataBase64(context, "/app/feedback", gson.toJson(json), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String arg1) {
				super.onFailure(throwable, arg1);
				throwable.printStackTrace();

			}

			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					Response response = gson.fromJson(responseObject, Response.class);
					msg.obj = response;
					msg.what = 1019;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		});
	}

	public void getPriceList(final Handler handler, PriceFragment.PageContent p) {

		Gson gson = new GsonBuilder().create();
		RequestParams params = new RequestParams();
		// The page object is serialized to JSON, encoded in the platform charset, then Base64 with
		// flag 0 (DEFAULT, which breaks long output into lines), and sent as the single data
		// parameter.
		params.put("data", Base64.encodeToString(gson.toJson(p).getBytes(), 0));

		httpClient.get("/app/feedbacks", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseObject) {
				super.onSuccess(responseObject);
				Log.d(TAG, responseObject);
				

				Gson gson = new GsonBuilder().create();
				try {
					Message msg = new Message();
					// Success posts 1018 with a PriceResponse; a bad reply or a failed request is
					// only logged.
					PriceResponse response = gson.fromJson(responseObject, PriceResponse.class);
					
					msg.obj = response;
					msg.what = 1018;
					handler.sendMessage(msg); 					
				} catch (Exception e) {
					e.printStackTrace();
				}

			};

			@Override
			public void onFailure(Throwable throwable, String arg1) {
				super.onFailure(throwable, arg1);
				throwable.printStackTrace();

			}

		});
	}
	
	
	
	
	public List<Fee> getFeeList(int carId, int feeType, String date) {
		List<Fee> fees;
		try {
			List<FeeEntity> entities = null;
			fees = new ArrayList<Fee>();
			// The date code picks the query: "0" findByType, "1" findLastHalfYearFeeList, "2"
			// findLastMonthFeeList, "3" findLastYearFeeList. Any other code, like an error, makes
			// the method return null rather than an empty list.
			if ("0".equals(date)) {
				entities = feeRepository.findByType(carId, feeType);
			} else if ("1".equals(date)) {
				entities = feeRepository.findLastHalfYearFeeList(carId, feeType);
			} else if ("2".equals(date)) {
				entities = feeRepository.findLastMonthFeeList(carId, feeType);
			} else if ("3".equals(date)) {
				entities = feeRepository.findLastYearFeeList(carId, feeType);
			}

			for (FeeEntity entity : entities) {
				// The date format truncates Date fields to the day, as in getFeeById.
				Gson gson = new GsonBuilder().setDateFormat("yyyy年MM月dd日").create();

				String json = gson.toJson(entity);
				Fee fee = gson.fromJson(json, Fee.class);

				fees.add(fee);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			fees = null;
		}
		return fees;
	}
	
	public List<Fee> getAllFeeByTimeGroup(int carId){
		List<Fee> fees  = new ArrayList<Fee>();
		List<FeeEntity> feeEntityList = null;
		
		try {
			feeEntityList = feeRepository.getAllFeeByTimeGroup(carId);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		for (FeeEntity entity : feeEntityList) {
				// Only the sum, month and date are copied into each new Fee.
				Fee fee = new Fee();
				fee.setFeeSum(entity.getFeeSum());
				fee.setFeeMonth(entity.getFeeMonth());
				fee.setFeeDate(entity.getFeeDateTime());
				fees.add(fee);
		}
		return fees;
	}
	
	
	/**
	 * 获取碎银子 总价/里程（当前总里程-初始总里程）
	 */
	public float getPricePerMil(int carId){
		try {
			List<FeeEntity> entities = feeRepository.getAllFuelFee(carId);
			if(entities.size() >= 2){
				// Total fuel spending minus the last record's amount, over the mileage from the
				// first to the last fuel record: (600 − 200) over 12000 − 10000 gives 0.20. Fewer
				// than two records, equal mileages or an error give 0.
				BigDecimal sum = new BigDecimal(getTotalFee(carId, 1,"0").getTotalMoney());
				BigDecimal distance = new BigDecimal(entities.get(entities.size() - 1).getMileage() - entities.get(0).getMileage());
				
				return sum.subtract(entities.get(entities.size() - 1).getFeeSum()).divide(distance, 2, BigDecimal.ROUND_HALF_UP).floatValue();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public List<Fee> getAllFeeByFeetypeGroup(int carId){
		List<Fee> fees  = new ArrayList<Fee>();
		List<FeeEntity> feeEntityList = null;
		
		try {
			feeEntityList = feeRepository.getAllFeeByFeetypeGroup(carId);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (FeeEntity entity : feeEntityList) {
				// Like getAllFeeByTimeGroup, with the fee type copied as well.
				Fee fee = new Fee();
				fee.setFeeSum(entity.getFeeSum());
				fee.setFeeType(entity.getFeeType());
				fee.setFeeMonth(entity.getFeeMonth());
				fee.setFeeDate(entity.getFeeDateTime());
				fees.add(fee);
		}
		return fees;
	}
	/**
	 * 分类分月列表
	 */
	
	public List<FeeGroup> getFeeByTypeByTimeGruoup(int carId,int type) {
		System.out.println("getFeeByTypeByTimeGruoup1:"+System.currentTimeMillis());
		List<FeeEntity> feeEntityList = null;
		try {
			feeEntityList = feeRepository.getFeeByTypeAndByTimeGroup(carId,type);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		System.out.println("getFeeByTypeByTimeGruoup2:"+System.currentTimeMillis());
		
		Fee pre = null;
		BigDecimal sum = new BigDecimal(0);
		List<FeeGroup> fees = new ArrayList<FeeGroup>(); 
		List<Fee> feetmp = new ArrayList<Fee>();
		// Records are grouped by runs of equal feeMonth in the order returned, so a month forms
		// one group only if its records are adjacent; the same month appearing again later starts
		// a second group.
		if(feeEntityList != null && feeEntityList.size() > 0){
			for (FeeEntity entity : feeEntityList) {
				
				Gson gson = new GsonBuilder().setDateFormat("yyyy年MM月dd日").create();
				String json = gson.toJson(entity);
				Fee fee = gson.fromJson(json, Fee.class);
				
	 
				// A change of month closes the previous group: its key is a root Fee holding that
				// month's feeMonth text and the running sum.
				if (pre != null && !pre.getFeeMonth().equals(fee.getFeeMonth())) {
					Fee root = new Fee();
					root.setRoot(true);
					root.setMonthName(pre.getFeeMonth());
					root.setFeeSum(sum);
					FeeGroup group = new FeeGroup();
					group.setKey(root);
					group.setData(feetmp);
					fees.add(group);
					feetmp = new ArrayList<Fee>();
					sum = new BigDecimal(0);
				}
				// Type 10 records are listed but left out of the month's sum: A (100) and B (type
				// 10, 50) in one month give a key sum of 100 over both records.
				if(fee.getFeeType() != 10){
					sum = sum.add(fee.getFeeSum());
				}
				feetmp.add(fee);

				pre = fee;
			}
			// 最后一个月的分组
			Fee root = new Fee();
			// The last month has no following change, so its group is closed here; an empty or
			// failed query returns an empty list.
			root.setRoot(true);
			root.setMonthName(pre.getFeeMonth());
			root.setFeeSum(sum);
			FeeGroup group = new FeeGroup();
			group.setKey(root);
			group.setData(feetmp);
			fees.add(group);
		}
		System.out.println("getFeeByTypeByTimeGruoup3:"+System.currentTimeMillis());
		return fees;
	}
	

	public TotalFee getTotalFee(int carId, int type, String date) {
		TotalFee totalFee = null;
		try {
			// Only "0", "1" and "2" are handled; any other code, like an error, returns null.
			if ("0".equals(date)) {
				totalFee = feeRepository.findTotalByType(carId, type);
				} else if ("1".equals(date)) {
				totalFee = feeRepository.findLastHalfYearTotalFee(carId, type);
				} else if ("2".equals(date)) {
				totalFee = feeRepository.findLastMonthTotalFee(carId, type);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return totalFee;
	}

	public Fee getLastFee(int carId, int feeType) {
		Fee fee = null;
		try {
			// Null when no record of that type exists or on error, after the same Gson round trip
			// as getFeeById.
			FeeEntity entity = feeRepository.findLastFeeByType(carId, feeType);
			Gson gson = new GsonBuilder().setDateFormat("yyyy年MM月dd日").create();
			String json = gson.toJson(entity);
			fee = gson.fromJson(json, Fee.class);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return fee;
	}

	/**
	 * 获取已存数据库的违章信息
	 */

	public List<Violation> getLocalViolations(int carId) {
		List<Violation> violations = null;
		try {
			// Unlike getAllCar, an error here returns null.
			violations = new ArrayList<Violation>();
			List<ViolationEntity> violationEntities = violationRepository.findByCarId(carId);
			for (ViolationEntity violationEntity : violationEntities) {
				Gson gson = new GsonBuilder().create();
				String json = gson.toJson(violationEntity);
				Violation violation = gson.fromJson(json, Violation.class);

				violations.add(violation);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			violations = null;
		}
		return violations;
	}

	/**
	 * 根据id获取违章记录
	 */
	public Violation getViolationById(int id) {
		Violation violation = null;
		try {
			ViolationEntity violationEntity = violationRepository.getById(id);
			// Copied field by field, with fen and money turned into text. A missing row ends in
			// the catch and returns null.
			violation = new Violation();
			violation.setAct(violationEntity.getAct());
			violation.setArea(violationEntity.getArea());
			violation.setCarId(""+violationEntity.getCarId());
			violation.setCode(violationEntity.getCode());
			violation.setDate(violationEntity.getDate());
			violation.setFen("" + violationEntity.getFen());
			violation.setMoney("" + violationEntity.getMoney());
			violation.setRead(violationEntity.getRead());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			violation = null;
		}
		return violation;
	}

	/**
	 * 更新违章记录是否已经查看过
	 */
	public void updateViolationRead(int id) {
		try {
			// Marks the violation read; a missing id ends in the catch.
			ViolationEntity violationEntity = violationRepository.getById(id);
			violationEntity.setRead(1);
			violationRepository.save(violationEntity);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * 获取违章集合
	 */
	public void getViolationList(final Handler handler, final String carId) {
		httpClient.get("/app/violation/" + carId, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject responseObject) {
				super.onSuccess(responseObject);
				try {
					Boolean error = responseObject.getBoolean("error");
					// Error replies: code 400 or 404 posts 1004, 500 posts 1005 and any other code
					// 1006, each with the server's message as obj.
					if (error) {
						int code = responseObject.getInt("code");
						if (code == 400 || code == 404) {

							Message msg = new Message();
							String message = responseObject.getString("message");
							msg.obj = message;
							msg.what = 1004;
							handler.sendMessage(msg);

						} else if (code == 500) {

							Message msg = new Message();
							String message = responseObject.getString("message");
							msg.obj = message;
							msg.what = 1005;
							handler.sendMessage(msg);

						} else {

							Message msg = new Message();
							String message = responseObject.getString("message");
							msg.obj = message;
							msg.what = 1006;
							handler.sendMessage(msg);

						}
					} else {
						String message = responseObject.getString("message");
						// A success reply whose message equals this fixed text posts 1007 with no
						// obj.
						if ("恭喜您，没有违章记录。".equals(message)) {
							Message msg = new Message();
							msg.what = 1007;
							handler.sendMessage(msg);
						} else {

							Message msg = new Message();
							List<Violation> violations = new ArrayList<Violation>();
							// Each item's fields are read with getString outside the inner try, so
							// an item missing one throws to the outer catch, which posts 1006 and
							// drops the whole list.
							JSONArray content = responseObject.getJSONArray("content");
							if (content != null && content.length() > 0) {
								for (int i = 0, len = content.length(); i < len; i++) {
									JSONObject obj = (JSONObject) content.get(i);

									Violation violation = new Violation();
									violation.setAct(obj.getString("act"));									
									violation.setArea(obj.getString("area"));
									violation.setCarId(obj.getString("carId"));									
									violation.setCode(obj.getString("code"));
									violation.setDate(obj.getString("date"));
									violation.setFen(obj.getString("fen"));
									violation.setMoney(obj.getString("money"));
									
									try {
										// Violations are matched by car and date: a known one
										// keeps its stored id and read flag, a new one is saved
										// unread.
										ViolationEntity violationEntity = violationRepository.findViolationFeeByTime(Integer.parseInt(carId), violation.getDate());
										if(violationEntity == null){
											ViolationEntity entity  = new ViolationEntity();
											entity.setAct(violation.getAct());
											entity.setArea(violation.getArea());
											entity.setCarId(Integer.parseInt(carId));
											entity.setCode(violation.getCode());
											entity.setDate(violation.getDate());
											// fen and money must be integers; a failure here skips
											// only this item, which is then left out of the list.
											entity.setFen(Integer.parseInt(violation.getFen()));
											entity.setMoney(Integer.parseInt(violation.getMoney()));
											entity.setRead(0);
											violationRepository.save(entity);
											
											// A violation with a fine also becomes a type 9 fee at
											// its time, parsed as yyyy-MM-dd HH:mm, unless a fee
											// already exists at that time; it is saved with sync
											// flag 0, so it stays local.
											if(entity.getMoney() > 0){
												try {
													SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
													FeeEntity feeEntity = feeRepository.findViolationFeeByTime(Integer.parseInt(carId), sdf.parse(violation.getDate()));
													if(feeEntity == null){
														Fee fee = new Fee();
														fee.setFeeType(9);
														fee.setFeeName("违章");
														fee.setFeeDate(sdf.parse(violation.getDate()));
														fee.setAddress(violation.getArea());
														fee.setRemark(violation.getAct());
														fee.setViolationId((int) entity.getId());
														fee.setFeeSum(new BigDecimal(violation.getMoney()));
														fee.setPoint(violation.getFen());
														fee.setCarId(Integer.parseInt(carId));
														saveFee(fee, 0);
													}
												} catch (Throwable throwable) {
													throwable.printStackTrace();
												}
											}
											violation.setId(""+entity.getId());
											violation.setRead(0);											
										}else{
											violation.setId(violationEntity.getId() + "");
											violation.setRead(violationEntity.getRead());
										}									
											
										violations.add(violation);
									} catch (Throwable throwable) {
										throwable.printStackTrace();
									}
								}
							}
							// Posts 1008 with every item processed without error, new and known
							// alike.
							msg.obj = violations;
							msg.what = 1008;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any other error posts 1006 with the exception message.
					Message msg = new Message();
					msg.obj = e.getMessage();
					msg.what = 1006;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 获取车辆相关信息
	 */
	public ViolationInfo getLocalViolationInfo(int carId) {
		ViolationInfo carInfo = new ViolationInfo();
		try {
			// A missing car leaves the returned ViolationInfo with unset fields rather than
			// returning null.
			CarEntity car = carRepository.getById(carId);
			carInfo.setEngine(car.getEngine());
			carInfo.setEngineNo(car.getEngineNo());
			carInfo.setFrame(car.getFrame());
			carInfo.setFrameNo(car.getFrameNo());
			carInfo.setRegist(car.getRegist());
			carInfo.setRegistNo(car.getRegistNo());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return carInfo;
	}

	
	public void getViolationInfo(final Handler handler,String carLicense,String city){
		RequestParams params = new RequestParams();
		params.put("carLicense", carLicense);
		params.put("city", city);
		httpClient.get("/app/weizhang", params, new JsonHttpResponseHandler(){

			public void onSuccess(org.json.JSONObject responseObject) {
				super.onSuccess(responseObject);
				try {
					Boolean error = responseObject.getBoolean("error");
					// Error codes 404 and 500 post 1009 with the server's message; other error
					// codes post nothing.
					if(error ){
						int code = responseObject.getInt("code");
						if(code == 404){
							Message msg = new Message();
							String message = responseObject.getString("message");
							msg.obj = message;
							msg.what = 1009;
							handler.sendMessage(msg);
						}else if(code == 500){
							Message msg = new Message();
							String message = responseObject.getString("message");
							msg.obj = message;
							msg.what = 1009;
							handler.sendMessage(msg);
						}
					}else{
						// On success the content fields are copied into a ViolationInfo and posted
						// as 1010; a missing field throws and posts 1009 with the exception
						// message.
						JSONObject object = responseObject.getJSONObject("content");
						
						ViolationInfo violationInfo = new ViolationInfo();						
						violationInfo.setAbbr(object.getString("abbr"));
						violationInfo.setCity(object.getString("city"));
						violationInfo.setEngine(object.getString("engine"));
						violationInfo.setEngineNo(object.getString("engineNo"));
						violationInfo.setFrame(object.getString("frame"));
						violationInfo.setFrameNo(object.getString("frameNo"));
						violationInfo.setRegist(object.getString("regist"));
						violationInfo.setRegistNo(object.getString("registNo"));
						
						Message msg = new Message();
						msg.obj = violationInfo;
						msg.what = 1010;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.obj = e.getMessage();
					msg.what = 1009;
					handler.sendMessage(msg);
				}
			};
		});
	}
	
	/**
	 * 判断是否存在费用信息
	 */
	public boolean haveFeeData(int carId) {
		try {
			// Type 0 here, where the three checks below pass 1, 2 and 3; only whether a record
			// comes back matters, and a lookup error counts as none.
			FeeEntity entity = feeRepository.findLastFeeByType(carId, 0);
			if (entity != null) {
				return true;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否存在用油信息
	 */
	public boolean haveOilFeeData(int carId) {
		try {
			FeeEntity entity = feeRepository.findLastFeeByType(carId, 1);
			if (entity != null) {
				return true;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否存在保养信息
	 */
	public boolean haveMaintainFeeData(int carId) {
		try {
			FeeEntity entity = feeRepository.findLastFeeByType(carId, 2);
			if (entity != null) {
				return true;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否存在保险信息
	 */
	public boolean haveInsuranceFeeData(int carId) {
		try {
			FeeEntity entity = feeRepository.findLastFeeByType(carId, 3);
			if (entity != null) {
				return true;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否支持查询违章
	 */
	public boolean isSupportQueryViolation(final int carId) {
		try {
			CarEntity car = carRepository.getById(carId);
			// Checks frame, engine and regist in that order and answers true for the first that
			// parses to a positive number; a non-numeric value throws and gives false.
			if (!StringUtils.isEmpty(car.getFrame()) || !StringUtils.isEmpty(car.getEngine()) || !StringUtils.isEmpty(car.getRegist())) {
				if (!StringUtils.isEmpty(car.getFrame()) && Integer.parseInt(car.getFrame()) > 0) {
					return true;
				} else if (!StringUtils.isEmpty(car.getEngine()) && Integer.parseInt(car.getEngine()) > 0) {
					return true;
				} else if (!StringUtils.isEmpty(car.getRegist()) && Integer.parseInt(car.getRegist()) > 0) {
					return true;
				}
			} else {
				// With all three empty a lookup runs asynchronously and stores the returned values
				// in the car row, but this call still returns false; a later call reads the stored
				// values.
				if (StringUtils.isEmpty(car.getEngine()) && StringUtils.isEmpty(car.getFrame()) && StringUtils.isEmpty(car.getRegist())) {
					RequestParams params = new RequestParams();
					params.put("carLicense", car.getCarLicense());
					httpClient.get("/app/weizhang", params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(org.json.JSONObject responseObject) {
							super.onSuccess(responseObject);
							try {
								Boolean error = responseObject.getBoolean("error");
								if (!error) {
									JSONObject object = responseObject.getJSONObject("content");

									try {
										// The row is read again inside the callback so the update
										// is written onto the current stored state.
										CarEntity car = carRepository.getById(carId);
										
										car.setFrame(object.getString("frame"));
										car.setFrameNo(object.getString("frameNo"));
										car.setEngine(object.getString("engine"));
										car.setEngineNo(object.getString("engineNo"));
										car.setRegist(object.getString("regist"));
										car.setRegistNo(object.getString("registNo"));										
										carRepository.save(car);
									} catch (Throwable throwable) {
										throwable.printStackTrace();
									}
								}
							} catch (Exception e) {

							}
						}
					});
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否存在违章记录
	 */

	public boolean haveViolationData(int carId) {
		List<Violation> list = getLocalViolations(carId);
		// False both when there are no local violations and when reading them failed.
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 同步平均费用
	 */

	public void syncAvgData() {

		Gson gson = new GsonBuilder().create();
		AvgDataJSON json = new AvgDataJSON();

		// Only the default car is reported; without one nothing is sent.
		Car carEntity = getDefaultCar();
		if (carEntity != null) {
			json.setCarId(carEntity.getId() + "");
			int carId = Integer.valueOf(carEntity.getId() + "");

			// Each figure sits in its own try, so one failing query leaves only that field unset
			// and the others are still sent.
			try {
				json.setInsuranceCost(feeRepository.getTotalFeePerCount(carId, 3) + "");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				json.setInsuranceCount(feeRepository.getCount(carId, 3) + "");
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				json.setMaintenanceCost(feeRepository.getTotalFeePerCount(carId, 2) + "");
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				json.setMaintenanceCount(feeRepository.getCount(carId, 2) + "");
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				json.setAvgOilConsumption(feeRepository.getAvgFuel(carId) + "");
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				json.setOilCount(feeRepository.getCount(carId, 1) + "");
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// The reply is not examined and a failure is only logged.
			httpClient.postDataBase64(context, "/app/sync/data", gson.toJson(json), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject responseObject) {
					super.onSuccess(responseObject);
				}

				@Override
				public void onFailure(Throwable throwable) {
					throwable.printStackTrace();
				}
			});
		}
	}
	/**
	 * 获取本地用户 id
	 */
	public UserEntity getDefaultUser(){
		// Returns what the repository gives; callers in this class use the result directly, so a
		// local user row is expected to exist.
		return userRepository.getDefaultUser();
	}
	/**
	 * 更新社交平台ID（本地用户）
	 */
	public void updateSocial(String platform,String nickname,String openID){
		// Overwrites the social fields of the local user; a save error is only logged.
		UserEntity user = userRepository.getDefaultUser();
		user.setNickname(nickname);
		user.setOpenID(openID);
		user.setPlatform(platform);
		try {
			userRepository.save(user);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除社交平台ID（本地用户）
	 */
	public void clearSocial(){
		UserEntity user = userRepository.getDefaultUser();
		user.setNickname(null);
		user.setOpenID(null);
		user.setPlatform(null);
		
		try {
			userRepository.save(user);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除所有登录信息
	 */
	public void clearUser(){
		// Also clears the server id and token and sets syncFlag 0. This class sets the User-Id
		// header only in its constructor.
		UserEntity user = userRepository.getDefaultUser();
		user.setNickname(null);
		user.setOpenID(null);
		user.setPlatform(null);
		user.setUserID(null);
		user.setUserToken(null);
		user.setSyncFlag(0);
		try {
			userRepository.save(user);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * get user id from network srv
	 */
	public void updateUserID(final Handler successHandler){
		// Posts with no parameters and stores content.id as the local user's server id.
		// successHandler, when given, gets an empty message 0 once the id is read, even if the
		// save fails; a bad reply or failed request sends nothing.
		httpClient.post("/app/user/reg", null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject responseObject) {
				super.onSuccess(responseObject);
				

				try {
					JSONObject content = responseObject.getJSONObject("content");
					String id = content.getString("id");
					UserEntity user = userRepository.getDefaultUser();
					user.setUserID(id);
					try {
						userRepository.save(user);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
					if(successHandler != null){
						successHandler.sendEmptyMessage(0);
					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 注册账户
	 */
	public void registerSocial(String platform,String openID,final Handler returnHandler){
		// Platform and open id go into the path. An error-false reply sends 0, an error-true or
		// unreadable reply 1, and a failed request sends nothing.
		httpClient.post("/app/user/"+platform+"/"+openID, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject responseObject) {
				super.onSuccess(responseObject);
				try {
					
 			         Boolean error = responseObject.getBoolean("error");
				
					   
					    if(!error){
					    	returnHandler.sendEmptyMessage(0);
					    }else{
					    	returnHandler.sendEmptyMessage(1);
					    }		
					} catch (Throwable throwable) {
						throwable.printStackTrace();
						returnHandler.sendEmptyMessage(1);
					}
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	
	/**
	 * 社交媒体更新
	 */
	public void reReg(String platform,String openID,final Handler returnHandler){
		// The stored user id goes into the path with the platform and open id; replies are
		// reported as 0 or 1 as in registerSocial.
		UserEntity user = getDefaultUser();
		httpClient.get("/app/rereg/"+user.getUserID()+"/"+platform+"/"+openID, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject responseObject) {
				super.onSuccess(responseObject);
				try {
					
 			         Boolean error = responseObject.getBoolean("error");
				
					   
					    if(!error){
					    	returnHandler.sendEmptyMessage(0);
					    }else{
					    	returnHandler.sendEmptyMessage(1);
					    }		
					} catch (Throwable throwable) {
						throwable.printStackTrace();
						returnHandler.sendEmptyMessage(1);
					}
			}
		});
	}
	
	public void loginWithSocial(String platform,String openID,final Handler returnHandler){
		// A GET on the same path registerSocial posts to, answering 0 or 1 the same way.
		httpClient.get("/app/user/"+platform+"/"+openID, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject responseObject) {
				super.onSuccess(responseObject);
				try {
					
 			         Boolean error = responseObject.getBoolean("error");
				
					   
					    if(!error){
					    	returnHandler.sendEmptyMessage(0);
					    }else{
					    	returnHandler.sendEmptyMessage(1);
					    }		
					} catch (Throwable throwable) {
						throwable.printStackTrace();
						returnHandler.sendEmptyMessage(1);
					}
			}
		});
	}
	
	public void socialReg(String open_id,String modle_id,final Handler handler){

		RequestParams params = new RequestParams();
		params.put("openid", open_id);
		params.put("model_id", modle_id+"");	
		
		// Success posts 1032 with the parsed Register; a failed request posts 1033.
		httpClient.post("/user/socialreg/", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
		    
				Gson gson = new GsonBuilder().create();	
				Register register = gson.fromJson(arg1, Register.class);
				
				Message msg = new Message();
				msg.obj = register;
				msg.what = 1032;
				handler.sendMessage(msg);
				
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Message msg = new Message();
				msg.what = 1033;
				handler.sendMessage(msg);

			}
			
		});
	}
	
	
	public void restore(final Handler returnHandler){
		// Posts with the current token and no parameters. Success posts 1013 with a
		// RestoreResponse; a bad reply or failed request sends an empty -1. The data itself is
		// applied separately through restoreWithObject.
		httpClient.postTokenOauth(token.getToken(), "/fee/restore/", null,  new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson gson = new GsonBuilder().create();
                try {
                    Message msg = new Message();
                    RestoreResponse res = gson.fromJson(response, RestoreResponse.class);
                    msg.obj = res;
                    msg.what = 1013;
                    returnHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnHandler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                returnHandler.sendEmptyMessage(-1);
            }

        });
	}
	
	public void restoreWithObject(RestoreJSON[] responses){
		
		// Hard-deletes every car and fee first, without sync, so the backup replaces local data
		// entirely. The default car's id is kept to give it the flag back afterwards.
		CarEntity defaultCar = getDefaultCarEntity();
		// clearAll runs only after the default car has been read, since it removes that row.
		clearAll();
		 for(RestoreJSON rejson : responses){
	         // 保存车辆
			 Car car = rejson.toCar();
	         // Cars are stored in array order. Each takes the default flag, so the last car in the
	         // array ends as default unless the former default car is among them.
	         backUpSaveCar(car);
	         
	         
	         for(FeeJson feejson : rejson.getFees()){
	        	 try {
					// Fees go in with sync flag 0 and pass saveFee's mileage checks against the
					// fees already restored for that car, so a fuel or maintenance fee that
					// conflicts with an earlier one is dropped with its AddFeeException logged.
					Fee fee = saveFee(feejson.toFee(car),0);
				} catch (AddFeeException e) {
					e.printStackTrace();
				}
	         }
	     }
		 
		 try {
			 // The old default can be found again only if a restored car was stored under the same
			 // id, since clearAll removed the original row.
			 CarEntity restored = defaultCar == null ? null : carRepository.getById(defaultCar.getId());
			 if (restored != null) {
				 carRepository.clearDefault();
				 restored.setDefaultFlag(1);
				 carRepository.save(restored);
			 }
		 } catch (Throwable e) {
			 e.printStackTrace();
		 }

		 // Runs after all fees exist, so it adjusts the restored records whose beforeOrNext is 1.
		 patchOilLeft();
		 
		 Intent intent = new Intent("change_default_car");
		 // One broadcast covers every default change made during the restore.
		 context.sendBroadcast(intent);
	}
	
	private void clearAll(){
		try {
			// Hard deletes with no sync marking and no broadcast; a failure while removing cars
			// still lets the fee deletion run.
			List<CarEntity> cars = carRepository.findAll();
			for(CarEntity car : cars){
				carRepository.delete(car);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			List<FeeEntity> fees = feeRepository.findAll();
			for(FeeEntity fee : fees){
				feeRepository.delete(fee);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 清空所有车辆及其账单
	 */
	public void clearAllCarsAndFees(){
		List<Car> carList = getAllCar();
    	for(Car car : carList){
    		// Soft deletes through deleteFee and deleteCar, so every fee is marked for sync and
    		// each car is uploaded with its delete flag. Each fuel fee deletion recomputes the
    		// car's fuel data, and each car deletion may move the default and broadcast.
    		List<Fee> feeList = getFeeList(Integer.parseInt(""+car.getId()), 0, "0");
        	for(Fee fee : feeList){
        		deleteFee(Integer.parseInt(""+fee.getId()));
        	}
        	deleteCar(Integer.parseInt(""+car.getId()));
        }
	}
	
	/**
	 * 清空所有车辆账单
	 */
	public void clearAllFees(){
		List<Car> carList = getAllCar();
    	for(Car car : carList){
    		// Same fee deletion as clearAllCarsAndFees, leaving the cars in place.
    		List<Fee> feeList = getFeeList(Integer.parseInt(""+car.getId()), 0, "0");
        	for(Fee fee : feeList){
        		deleteFee(Integer.parseInt(""+fee.getId()));
        	}
        }
	}
	
	/**
	 * 检测车辆是否能查询违章
	 */
	public boolean isInputViolationData(int carId){
		try {
			CarEntity car = carRepository.getById(carId);
			// Looks at the engine, frame and regist numbers rather than the fields
			// isSupportQueryViolation reads: true when any is non-empty, false when all are empty
			// or the car is missing.
			if(StringUtils.isEmpty(car.getEngineNumber()) && StringUtils.isEmpty(car.getFrameNumber()) && StringUtils.isEmpty(car.getRegistNumber())){
				return false;
			}
			
			return true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		
			
		return false;
	}
	
	/**
	 * Builds "android" plus the first identifier found: a real Wi-Fi MAC ("mac"), IMEI ("imei"),
	 * SIM serial ("sn"), else a random UUID ("id"). Colons are stripped, so MAC aa:bb:cc:dd:ee:ff
	 * gives "androidmacaabbccddeeff". Dada keeps the result, which is sent as the User-Token and
	 * deviceToken headers.
	 */
	public static String getDeviceToken(Context context) {
		StringBuilder deviceId = new StringBuilder();
		deviceId.append("android");
		try {
			// Any exception, such as a SecurityException from the phone lookups without
			// permission, lands in the catch, which appends a random UUID; nothing is appended
			// before a return, so the prefix stays intact.
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			
			String wifiMac = info.getMacAddress();

			// Since Android 6 every device reports the same placeholder MAC, so it names no device.
			if (wifiMac != null && !wifiMac.isEmpty() && !wifiMac.equals("02:00:00:00:00:00")) {
				deviceId.append("mac");
				deviceId.append(wifiMac);
				return deviceId.toString().replace(":", "");
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && !imei.isEmpty()) {
				deviceId.append("imei");
				deviceId.append(imei);
				return deviceId.toString().replace(":", "");
			}
			String sn = tm.getSimSerialNumber();
			if (sn != null && !sn.isEmpty()) {
				deviceId.append("sn");
				deviceId.append(sn);
				return deviceId.toString().replace(":", "");
			}
			String uuid = getUUID();
			if (uuid != null && !uuid.isEmpty()) {
				deviceId.append("id");
				deviceId.append(uuid);
				return deviceId.toString().replace(":", "");

			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceId.append("id").append(getUUID().replace(":", ""));
		}
		// Reached only after the catch has run, because the UUID branch above returns whenever no
		// exception occurs.
		return deviceId.toString().replace(":", "");

	}
	public static String getUUID(){
		 // Returns a new random UUID string on each call, in the hyphenated 8-4-4-4-12 form with
		 // no colons.
		 String uuid = null;
		 if(uuid == null || uuid.isEmpty()){
			 uuid = UUID.randomUUID().toString();
		 }
		 return uuid; 
		}	
}
