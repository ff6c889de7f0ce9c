/*
 * Application subclass that starts the app's shared services and acts as a process-wide holder for
 * state. The constructor stores itself in a static field, so get() works from anywhere once the
 * platform has created the application. onCreate then re-applies ApiFactory's server config,
 * initializes the map SDK and the UI helpers, the date and sound utilities, installs the
 * uncaught-exception handler and configures ImageLoader. The installation id is produced on a
 * background executor. The many public DTO fields are plain in-memory slots that any caller can
 * read and replace.
 */
package android.common;

import android.app.Activity;
import android.app.Application;
import android.common.exception.ExceptionHandler;
import android.common.exception.UnexpectedException;
import android.common.util.AlertDialogUtils;
import android.common.util.AnimationUtils;
import android.common.util.ExecutorUtils;
import android.common.util.LoggerUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.SoundManager;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.google.androidlib.util.DateUtils;
import com.google.androidlib.util.ReflectionUtils;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CreatRoomDto;
import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.bean.MyIncomeOrderInfoDto;
import com.torretra.dorlalix.ui.bean.RoomsListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.UUID;

public class MyApplication extends Application {
	protected static MyApplication INSTANCE;
	/**
	 * volatile because it is written on the executor thread and read on others; it stays null
	 * until that task finishes.
	 */
	private volatile String installationId;
	private static final String INSTALLATION_ID_KEY = "installationId";
	
	private Activity currentActivity;
	private final String USER_DATA = "My.UserData";
	private boolean inBackground = false;

	/**
	 * Private-mode preferences file named location_set, opened in onCreate and null before that.
	 */
	public SharedPreferences locationPreferences;
	
	/**
	 * Held only in memory, so these values are lost when the process dies; they stay set until a
	 * caller replaces them.
	 */
	public List<DynamicDto> dynamicDtos;
	public DynamicDto dynamicDto;
	public CreatRoomDto checkRoomDto;
	/**
	 * Keeping a Bitmap here holds its pixels for as long as the application lives or until the
	 * field is replaced.
	 */
	public Bitmap bitmap ;
	public List<MyIncomeOrderInfoDto> myIncomeOrderInfolist;
	public MyIncomeOrderInfoDto myIncomeOrderInfoDto;
	public RoomsListData.RoomsList rooms_list;
	public List<DynamicDto> getDynamicDto() {
		return this.dynamicDtos;
	}

	public void setdynamicDtos(List<DynamicDto> dynamicDto) {
		this.dynamicDtos = dynamicDto;
	}

	public DynamicDto getDynamicDtoItem() {
		return this.dynamicDto;
	}

	public void setDynamicDtoItem(DynamicDto dynamicDto) {
		this.dynamicDto = dynamicDto;
	}
	
	public CreatRoomDto getCheckRoomDto() {
		return checkRoomDto;
	}

	public void setCheckRoomDto(CreatRoomDto checkRoomDto) {
		this.checkRoomDto = checkRoomDto;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	
	public RoomsListData.RoomsList getRooms_list() {
		return rooms_list;
	}

	public void setRooms_list(RoomsListData.RoomsList rooms_list) {
		this.rooms_list = rooms_list;
	}

	public List<MyIncomeOrderInfoDto> getMyIncomeOrderInfolist() {
		return myIncomeOrderInfolist;
	}

	public void setMyIncomeOrderInfolist(
			List<MyIncomeOrderInfoDto> myIncomeOrderInfolist) {
		this.myIncomeOrderInfolist = myIncomeOrderInfolist;
	}

	public MyIncomeOrderInfoDto getMyIncomeOrderInfoDto() {
		return myIncomeOrderInfoDto;
	}

	public void setMyIncomeOrderInfoDto(
			MyIncomeOrderInfoDto myIncomeOrderInfoDto) {
		this.myIncomeOrderInfoDto = myIncomeOrderInfoDto;
	}

	public MyApplication() {
		INSTANCE = this;
	}

	public static MyApplication get() {
		return INSTANCE;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// init re-applies the current server config to any ApiFactory clients already built.
		ApiFactory.get().init(LoggerUtils.getAppVersion(MyApplication.this));
		AnimationUtils.setStatusBarHeight(MyApplication.this);
		SDKInitializer.initialize(this);
		// Returns at once; the id is filled in later on the executor.
		loadInstallationId();
		AlertDialogUtils.init(R.string.ok, R.string.yes, R.string.no);
		ToastUtils.init(R.layout.toast, R.id.imageviewToast, R.id.textviewMessage);
		DateUtils.init();
		SoundManager.init();
		initExceptionHandlers();
		this.locationPreferences = getSharedPreferences("location_set", Context.MODE_PRIVATE);
		initImageLoader();
	}
	private void initImageLoader() {
        // Create global configuration and initialize ImageLoader with this config
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .build();
        ImageLoader.getInstance().init(config);
    }
	
	/** Installs a {@link ExceptionHandler}. */
	public void initExceptionHandlers() {
		Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the handler only when the installed one is not exactly that class; a subclass
		// or any other handler counts as different and is replaced.
		if (currentExceptionHandler == null || !currentExceptionHandler.getClass().equals(getExceptionHandlerClass())) {
			Thread.setDefaultUncaughtExceptionHandler(ReflectionUtils.newInstance(getExceptionHandlerClass()));
		}
	}
	
	public ExceptionHandler getExceptionHandler() {
		// Returns null if no default handler is installed, and throws ClassCastException if other
		// code has since installed a handler that is not an ExceptionHandler.
		return (ExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
	}
	
	/** Gets {@link ExceptionHandler} class. */
	public Class<? extends ExceptionHandler> getExceptionHandlerClass() {
		// Subclasses can override this method to have initExceptionHandlers install a different
		// handler class.
		return MyExceptionHandler.class;
	}
	
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public boolean isInBackground() {
		return inBackground;
	}

	public void setInBackground(boolean inBackground) {
		this.inBackground = inBackground;
	}

	public Boolean isLoadingCancelable() {
		return true;
	}

	public String getInstallationId() {
		return installationId;
	}

	private void loadInstallationId() {
		ExecutorUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The first launch stores a fresh random UUID, and later launches read the
					// stored one, so the id persists across launches while that preference exists.
					if (SharedPreferencesUtils.hasPreference(INSTALLATION_ID_KEY)) {
						installationId = SharedPreferencesUtils.loadPreference(INSTALLATION_ID_KEY);
					} else {
						installationId = UUID.randomUUID().toString();
						SharedPreferencesUtils.savePreference(INSTALLATION_ID_KEY, installationId);
					}
				} catch (Exception e) {
					// Thrown on the executor thread, not back to onCreate.
					throw new UnexpectedException(e);
				}
			}
		});
	}

	public <T> T getInstance(Class<T> clazz) {
		// Creates a new object on every call; nothing is cached.
		return ReflectionUtils.newInstance(clazz);
	}
	
	public void logout(){
		// Overwrites the stored user data with an empty string rather than removing the key.
		SharedPreferencesUtils.savePreference(USER_DATA, "");
	}
	
	
}
