/*
 * Builds the account tab of the app: it shows the signed-in user's header, counters, level stars
 * and scores, and routes taps on its rows to other screens. Views come from two sources: fields
 * marked @ViewInject are filled by ViewUtils.inject, and the rest are looked up by id in
 * initViews. All of them report to one onClick switch. Login state is the static
 * Constants.isLogined flag plus values in SharedPreferencesUtils, read again on every onResume.
 * Three use cases report back through the UseCaseListener callbacks, told apart by request id: 0
 * is logout, 1 is the store refresh and 2 is push unbinding. Their results are applied on the UI
 * thread.
 */
package com.torretra.dorlalix.ui.home;

import android.Constants;
import android.app.Activity;
import android.baidu.Utils;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.framework.ui.fragment.BaseFragment;
import android.framework.utils.DensityUtils;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.AccountInfoActivity;
import com.torretra.dorlalix.ui.box.MyCollectionActivity;
import com.torretra.dorlalix.ui.box.MyIncomeActivity;
import com.torretra.dorlalix.ui.box.MyPhotoAlbumActivity;
import com.torretra.dorlalix.ui.box.MyProductActivity;
import com.torretra.dorlalix.ui.box.MyPromoteCommissionActivity;
import com.torretra.dorlalix.ui.box.RelatedToDorlalixActivity;
import com.torretra.dorlalix.ui.box.SetStoreMemVIPActivity;
import com.torretra.dorlalix.ui.box.SetVipDisCountActivity;
import com.torretra.dorlalix.ui.box.TradeSettingActivity;
import com.torretra.dorlalix.ui.box.WeiXinMarketActivity;
import com.torretra.dorlalix.ui.businessmore.BabyClassificationActivity;
import com.torretra.dorlalix.ui.businessmore.BrandZoneActivity;
import com.torretra.dorlalix.ui.businessmore.MyShopCenterActivity;
import com.torretra.dorlalix.ui.businessmore.NewJadeCityActivity;
import com.torretra.dorlalix.ui.businessmore.NewKwongHuiActivity;
import com.torretra.dorlalix.ui.businessshop.ZDYShopActivity;
import com.torretra.dorlalix.ui.chat.ChatMainFragment;
import com.torretra.dorlalix.ui.circle.CircleDynamicActivity;
import com.torretra.dorlalix.ui.circle.introduction.StorePhotoAlbumActivity;
import com.torretra.dorlalix.ui.code.CaptureActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.activity.GetUserDbnInfoActivity;
import com.torretra.dorlalix.ui.near.activity.MyDbnGoodsAndStoreActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.uploadactivity.UploadDistributionActivity;
import com.torretra.dorlalix.usecase.LogOutUseCase;
import com.torretra.dorlalix.usecase.StoreUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.UnBindPushUsecase;

import org.json.JSONException;

/**
 * Serves as the click listener for every row and as the listener for all three use cases, so each
 * callback has to branch on the view id or the request id to know what it is handling.
 */
public class DorlaLixFragment extends BaseFragment implements View.OnClickListener,
		UseCaseListener {
	/**
	 * Plain fields, assigned by findViewById in initViews rather than by annotation, so they are
	 * null until initViews has run.
	 */
	private Button btn_login;
	private View linearLayoutMyDorlalix;
	private View linearLayoutMyBaby;
	private View linearLayoutMyAlbums;
	private View linearLayoutMyCollect;
	private View linearLayoutRelatedToDorlalix;
	private View linearLayoutWeinXinMarket;
	private ImageView imageViewHead;
	private TextView textViewAccount;
	private TextView textViewDorlaLixNumber;
	private TextView textViewDorlaLixNumber2;
	private TextView textViewDorlaLixNumber3;
	private LinearLayout my_promote_commission;
	@ViewInject(R.id.linearLayoutMyDbnStore)
	private LinearLayout linearLayoutMyDbnStore;
	/**
	 * Holds the live instance while it exists. It is set in inflaterView and cleared in onDestroy
	 * only if it still points to this object, so destroying an older instance does not wipe a
	 * newer one.
	 */
	public static DorlaLixFragment dorlaLixFragment;
	@ViewInject(R.id.myshop)
	private LinearLayout myshop;

	@ViewInject(R.id.myshop_tv)
	private TextView myshop_tv;

	@ViewInject(R.id.scan)
	private TextView scan;

	@ViewInject(R.id.pengyoudianpu)
	private LinearLayout pengyoudianpu;

	@ViewInject(R.id.pengyoudongtai)
	private LinearLayout pengyoudongtai;

	@ViewInject(R.id.scan_lin)
	private LinearLayout scan_lin;
	@ViewInject(R.id.brand_zone_lin)
	private LinearLayout brand_zone_lin;

	@ViewInject(R.id.kwong_hui_lin)
	private LinearLayout kwong_hui_lin;

	@ViewInject(R.id.jade_city_lin)
	private LinearLayout jade_city_lin;

	@ViewInject(R.id.trading_setting)
	private LinearLayout trading_setting;

	@ViewInject(R.id.my_accountInfo_lin)
	private LinearLayout my_accountInfo_lin;

	@ViewInject(R.id.my_shop_setting_lin)
	private LinearLayout my_shop_setting_lin;

	@ViewInject(R.id.deliver_fee_setting_lin)
	private LinearLayout deliver_fee_setting_lin;

	@ViewInject(R.id.my_income_lin)
	private LinearLayout my_income_lin;

	@ViewInject(R.id.iv_Shopcenter)
	private ImageView iv_Shopcenter;
	@ViewInject(R.id.linearLayoutMyShopcenter)
	private LinearLayout linearLayoutMyShopcenter;

	@ViewInject(R.id.mydbn_lin)
	private LinearLayout mydbn_lin;

	@ViewInject(R.id.linearLayoutSetStoreVIP)
	private LinearLayout linearLayoutSetStoreVIP;

	@ViewInject(R.id.linearLayoutSetVIPDis)
	private LinearLayout linearLayoutSetVIPDis;

	@ViewInject(R.id.storeIntrolinear)
	private LinearLayout storeIntrolinear;

	@ViewInject(R.id.storedymiclinear)
	private LinearLayout storedymiclinear;

	@ViewInject(R.id.storeIntrolinear_logo)
	private ImageView storeIntrolinear_logo;

	@ViewInject(R.id.storedymic_logo)
	private ImageView storedymic_logo;

	@ViewInject(R.id.related_to_dorlalix_logo)
	private ImageView related_to_dorlalix_logo;
	// 星级
	@ViewInject(R.id.level_lin)
	private LinearLayout level_lin;
	// 当前积分
	@ViewInject(R.id.current_score)
	private TextView current_score;
	// 距离升级还差
	@ViewInject(R.id.rest_score)
	private TextView rest_score;
	// 等级
	@ViewInject(R.id.level)
	private TextView level;

	/**
	 * Hidden in initViews when the signed-in user is not the store owner.
	 */
	@ViewInject(R.id.babyfenlei)
	private LinearLayout babyfenlei;
	
	@ViewInject(R.id.valueAddedLin)
	private LinearLayout valueAddedLin;
	
	/**
	 * Only ever hidden, in the non-owner branch of initViews; otherwise it keeps its layout
	 * visibility.
	 */
	@ViewInject(R.id.bdline)
	private View bdline;
	
	/**
	 * These three use cases get request ids in initViews: 0 for logout, 2 for unbinding and 1 for
	 * the store refresh. onFinishUseCase relies on those exact numbers to pick its branch.
	 */
	private LogOutUseCase getLogoutUseCase = new LogOutUseCase();
	private UnBindPushUsecase unBindPushUsecase = new UnBindPushUsecase();
	private StoreUseCase storeUseCase = new StoreUseCase();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_dorlalix, container,
				false);
		// Must come before initViews, which calls setOnClickListener on injected fields such as
		// my_accountInfo_lin; run the other way round, those calls would hit null fields.
		ViewUtils.inject(this, view);
		ADTopBarView bar = new ADTopBarView(view);
		bar.top_back.setVisibility(View.GONE);
		bar.top_title.setVisibility(View.VISIBLE);
		bar.setTitleText("用户设置");
		// The static instance is published before the views are wired, so it exists as soon as the
		// layout does.
		dorlaLixFragment = this;
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dorlaLixFragment == this) {
			dorlaLixFragment = null;
		}
	}

	/**
	 * Finishes view setup in four steps: looks up the non-annotated views, sends every row's
	 * clicks to onClick, registers this fragment with the use cases and fixes their request ids,
	 * then shows or hides rows by ownership and loads the store logo into three image views.
	 */
	private void initViews(View view) {
		my_promote_commission = (LinearLayout) view
				.findViewById(R.id.my_promote_commission);
		imageViewHead = (ImageView) view.findViewById(R.id.imageViewHead);
		linearLayoutMyDorlalix = view.findViewById(R.id.linearLayoutMyDorlalix);
		linearLayoutMyBaby = view.findViewById(R.id.linearLayoutMyBaby);
		linearLayoutMyAlbums = view.findViewById(R.id.linearLayoutMyAlbums);
		linearLayoutMyCollect = view.findViewById(R.id.linearLayoutMyCollect);
		linearLayoutRelatedToDorlalix = view
				.findViewById(R.id.linearLayoutRelatedToDorlalix);
		linearLayoutWeinXinMarket = view
				.findViewById(R.id.linearLayoutWeinXinMarket);
		textViewAccount = (TextView) view.findViewById(R.id.textViewAccount);
		textViewDorlaLixNumber = (TextView) view
				.findViewById(R.id.textViewDorlaLixNumber);
		textViewDorlaLixNumber2 = (TextView) view
				.findViewById(R.id.textViewDorlaLixNumber2);
		textViewDorlaLixNumber3 = (TextView) view
				.findViewById(R.id.textViewDorlaLixNumber3);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		linearLayoutWeinXinMarket.setOnClickListener(this);
		linearLayoutWeinXinMarket.setOnClickListener(this);
		linearLayoutMyDorlalix.setOnClickListener(this);
		my_accountInfo_lin.setOnClickListener(this);
		my_shop_setting_lin.setOnClickListener(this);
		linearLayoutMyBaby.setOnClickListener(this);
		linearLayoutMyAlbums.setOnClickListener(this);
		linearLayoutMyCollect.setOnClickListener(this);
		linearLayoutRelatedToDorlalix.setOnClickListener(this);
		my_promote_commission.setOnClickListener(this);
		deliver_fee_setting_lin.setOnClickListener(this);
		my_income_lin.setOnClickListener(this);
		trading_setting.setOnClickListener(this);
		storeIntrolinear.setOnClickListener(this);
		storedymiclinear.setOnClickListener(this);
		linearLayoutMyDbnStore.setOnClickListener(this);
		valueAddedLin.setOnClickListener(this);
		scan.setOnClickListener(this);
		pengyoudongtai.setOnClickListener(this);
		pengyoudianpu.setOnClickListener(this);
		myshop.setOnClickListener(this);
		myshop_tv.setOnClickListener(this);
        brand_zone_lin.setOnClickListener(this);
		kwong_hui_lin.setOnClickListener(this);
		jade_city_lin.setOnClickListener(this);
		scan_lin.setOnClickListener(this);
		babyfenlei.setOnClickListener(this);
		linearLayoutMyShopcenter.setOnClickListener(this);
		mydbn_lin.setOnClickListener(this);
		linearLayoutSetStoreVIP.setOnClickListener(this);
		linearLayoutSetVIPDis.setOnClickListener(this);
		// The listener and the request id must both be set before any execute call, since the
		// finish callback tells the results apart only by these ids.
		getLogoutUseCase.addListener(this);
		getLogoutUseCase.setRequestId(0);
		unBindPushUsecase.addListener(this);
		unBindPushUsecase.setRequestId(2);
		storeUseCase.addListener(this);
		storeUseCase.setRequestId(1);
		// The ownership test compares two stored ids. For example, USER_ID "15" with STORE_ID "15"
		// reveals the VIP, discount and income rows. A STORE_ID of "" (as after logout) fails the
		// test and hides the owner-only rows instead.
		if (SharedPreferencesUtils.loadPreference(Constants.USER_ID).equals(SharedPreferencesUtils.loadPreference("STORE_ID"))) {
			linearLayoutSetVIPDis.setVisibility(View.VISIBLE);
			linearLayoutSetStoreVIP.setVisibility(View.VISIBLE);
			my_income_lin.setVisibility(View.VISIBLE);
		}else {
			bdline.setVisibility(View.GONE);
			linearLayoutMyBaby.setVisibility(View.GONE);
			babyfenlei.setVisibility(View.GONE);
			linearLayoutMyAlbums.setVisibility(View.GONE);
		}
		
		// These three views use the raw STORE_LOGO value with ImageOptionsUtils.option. The header
		// images in onResume instead pass USER_STORE_LOGO through CommonUtils.parseImgUrl and use
		// other option sets.
		ImageLoader.getInstance().displayImage(
				SharedPreferencesUtils.loadPreference("STORE_LOGO"),
				related_to_dorlalix_logo, ImageOptionsUtils.option);
		ImageLoader.getInstance().displayImage(
				SharedPreferencesUtils.loadPreference("STORE_LOGO"),
				storeIntrolinear_logo, ImageOptionsUtils.option);
		ImageLoader.getInstance().displayImage(
				SharedPreferencesUtils.loadPreference("STORE_LOGO"),
				storedymic_logo, ImageOptionsUtils.option);
	}

	/**
	 * Runs every time the tab comes back into view, so the header always reflects the current
	 * static login flag and stored values, even after they were changed on another screen. When
	 * logged in, it also starts a fresh store refresh each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only the value 1 counts as logged in; any other value takes the placeholder branch.
		if (Constants.isLogined == 1) {
			btn_login.setText("退出登录");
			textViewAccount.setText(SharedPreferencesUtils
					.loadPreference("USER_USERNAME"));
			textViewDorlaLixNumber.setText("宝盒号:"
					+ SharedPreferencesUtils.loadPreference("USER_BOX_NUMBER"));
			// A missing USER_ITEM_COUNT (null) gives placeholder counters here. The refresh
			// callback tests for an empty string instead, so both cases end in placeholders, each
			// at a different step.
			if (SharedPreferencesUtils.loadPreference("USER_ITEM_COUNT") != null) {
				textViewDorlaLixNumber2.setText("总浏览:"
						+ SharedPreferencesUtils
								.loadPreference("USER_ITEM_COUNT"));
				textViewDorlaLixNumber3.setText("今日浏览:"
						+ SharedPreferencesUtils
								.loadPreference("USER_TODAY_ITEM_COUNT"));

			} else {
				textViewDorlaLixNumber2.setText(R.string.box_nol2);
				textViewDorlaLixNumber3.setText(R.string.box_nol3);

			}
			// These later assignments replace the button text and account name set at the top of
			// this branch. What stays visible is the R.string.esc label and the store name.
			btn_login.setText(R.string.esc);
			textViewAccount.setText(SharedPreferencesUtils
					.loadPreference("USER_STORE_NAME"));

			String dorlalixNumber = SharedPreferencesUtils
					.loadPreference("USER_BOX_NUMBER");
			// TextUtils.isEmpty covers both null and "", so a missing box number shows the unknown
			// text rather than the prefix followed by "null".
			if (TextUtils.isEmpty(dorlalixNumber)) {
				textViewDorlaLixNumber.setText("宝盒号:未知");
			} else {
				textViewDorlaLixNumber.setText("宝盒号:" + dorlalixNumber);
			}
			// The same stored logo goes into the header and the shop-centre icon, each with its
			// own display options.
			ImageLoader.getInstance().displayImage(
					CommonUtils.parseImgUrl(SharedPreferencesUtils
							.loadPreference("USER_STORE_LOGO")), imageViewHead,
					ImageOptionsUtils.options);
			
			ImageLoader.getInstance().displayImage(
					CommonUtils.parseImgUrl(SharedPreferencesUtils
							.loadPreference("USER_STORE_LOGO")), iv_Shopcenter,
					ImageOptionsUtils.options_);
			// 浏览量、等级和积分 (request 1)
			storeUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
			ExecutorUtils.execute(storeUseCase);
		} else {
			btn_login.setText(R.string.londing);
			textViewAccount.setText(R.string.not_londing);
			textViewDorlaLixNumber.setText(R.string.box_nol);
			textViewDorlaLixNumber2.setText(R.string.box_nol2);
			textViewDorlaLixNumber3.setText(R.string.box_nol3);
			// The logged-out header sets a background resource rather than an image, so an image
			// loaded earlier in this view is not cleared by this line.
			imageViewHead.setBackgroundResource(R.drawable.ic_recently);
		}
	}

	/**
	 * Dispatches by view id. Most rows are gated on Constants.isLogined == 1. When logged out, a
	 * gated row opens LoginActivity and finishes the tab host through the static
	 * TabHostMainActivity.tabhostmain_activity. Brand zone, scan, the VIP rows, the Dbn store,
	 * Kwong Hui, Jade City, store intro, store album and value-added open without that check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the same screen as linearLayoutMyShopcenter below; only the "which" extra
			// differs ("deliver" here, "dorlalix" there).
			case R.id.deliver_fee_setting_lin : {
				if (Constants.isLogined == 1) {
					Intent intent_shopcenter = new Intent(getActivity(), MyShopCenterActivity.class);
					intent_shopcenter.putExtra("which", "deliver");
					startActivity(intent_shopcenter);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
			}
			case R.id.linearLayoutWeinXinMarket : {
				if (Constants.isLogined == 1) {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(),
									WeiXinMarketActivity.class));
				} else {
					getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
            }
			case R.id.brand_zone_lin : {
				startActivity(new Intent(getActivity(), BrandZoneActivity.class));
				break;
            }
			// Both scan views fall through to one branch that opens the code scanner.
			case R.id.scan :
			case R.id.scan_lin : {
				startActivity(new Intent(getActivity(), CaptureActivity.class));
				break;
            }
			// Three ids (this one, linearLayoutMyDorlalix and my_accountInfo_lin) open
			// AccountInfoActivity with request code 0. The request is started on the host
			// activity, so the result goes to that activity's onActivityResult. This fragment's
			// onActivityResult sees it only if the activity passes it on.
			case R.id.my_shop_setting_lin:
				{
					if (Constants.isLogined == 1) {
						Intent intent = new Intent(getActivity(),
								AccountInfoActivity.class);
						DorlaLixFragment.this.getActivity()
								.startActivityForResult(intent, 0);
					} else {
						DorlaLixFragment.this.getActivity().startActivity(
								new Intent(getActivity(), LoginActivity.class));
						TabHostMainActivity.tabhostmain_activity.finish();
					}
					break;
				}
			case R.id.linearLayoutMyDorlalix :
				if (Constants.isLogined == 1) {
					Intent intent = new Intent(getActivity(),
							AccountInfoActivity.class);
					DorlaLixFragment.this.getActivity()
							.startActivityForResult(intent, 0);
				} else {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
			// Logged-in users get no action from these two views; only logged-out users are sent
			// to login.
			case R.id.myshop :
			case R.id.myshop_tv :
				if (Constants.isLogined == 1) {
					return;
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
			case R.id.linearLayoutMyShopcenter : {
				if (Constants.isLogined == 1) {
					Intent intent_shopcenter = new Intent(getActivity(), MyShopCenterActivity.class);
					intent_shopcenter.putExtra("which", "dorlalix");
					startActivity(intent_shopcenter);
				}  else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
          }

			case R.id.my_accountInfo_lin :
				if (Constants.isLogined == 1) {
					Intent intent = new Intent(getActivity(),
							AccountInfoActivity.class);
					DorlaLixFragment.this.getActivity()
							.startActivityForResult(intent, 0);
				} else {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
			case R.id.my_promote_commission : {
				if (Constants.isLogined == 1) {
					startActivity(new Intent(getActivity(),
							MyPromoteCommissionActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
            }
			case R.id.my_income_lin : {
				if (Constants.isLogined == 1) {
					startActivity(new Intent(getActivity(),
							MyIncomeActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
            }
			// No login check: the owner-only visibility set in initViews is the only thing
			// limiting who sees this row.
			case R.id.linearLayoutSetStoreVIP : {
				startActivity(new Intent(getActivity(),
						SetStoreMemVIPActivity.class));
				break;
            }
			case R.id.linearLayoutSetVIPDis : {
				startActivity(new Intent(getActivity(),
						SetVipDisCountActivity.class));
				break;
            }
			case R.id.linearLayoutMyDbnStore : {
				startActivity(new Intent(getActivity(),
						GetUserDbnInfoActivity.class));
				break;
            }
			case R.id.linearLayoutMyBaby : {
				if (Constants.isLogined == 1) {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(),
									MyProductActivity.class));
				} else {
					getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
            }
			case R.id.babyfenlei : {
				if (Constants.isLogined == 1) {
					startActivity(new Intent(getActivity(), BabyClassificationActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
          }
			case R.id.linearLayoutMyAlbums : {
				if (Constants.isLogined == 1) {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(),
									MyPhotoAlbumActivity.class));
				} else {
					getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
        }
			case R.id.linearLayoutMyCollect : {
				if (Constants.isLogined == 1) {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(),
									MyCollectionActivity.class));
				} else {
					getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
		    }
			case R.id.mydbn_lin : {
				if (Constants.isLogined == 1) {
					startActivity(new Intent(getActivity(), MyDbnGoodsAndStoreActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
            }
			case R.id.pengyoudianpu : {

				if (Constants.isLogined == 1) {
					startActivity(new Intent(getActivity(),
							ZDYShopActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
		    }
			case R.id.pengyoudongtai : {
				if (Constants.isLogined == 1) {
					Intent intent = new Intent(getActivity(),
							CircleDynamicActivity.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
			}
			case R.id.linearLayoutRelatedToDorlalix : {
				if (Constants.isLogined == 1) {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(),
									RelatedToDorlalixActivity.class));
				} else {
					getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
		    }
			case R.id.kwong_hui_lin :
				startActivity(new Intent(getActivity(), NewKwongHuiActivity.class));
				break;
			case R.id.jade_city_lin : {
				startActivity(new Intent(getActivity(), NewJadeCityActivity.class));
				break;
		    }
			case R.id.trading_setting : {
				if (Constants.isLogined == 1) {
					startActivity(new Intent(getActivity(),
							TradeSettingActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
		    }
			// UploadDistributionActivity is shared with valueAddedLin; the "which" extra
			// ("storeIntro" or "valueadded") is the only difference between the two entries.
			case R.id.storeIntrolinear : {
				Intent storeIntro_intent = new Intent(getActivity(),
						UploadDistributionActivity.class);
				storeIntro_intent.putExtra("which", "storeIntro");
				startActivity(storeIntro_intent);
				break;
			}
			case R.id.storedymiclinear : {
				Intent photoAlbumIntent = new Intent(getActivity(),
						StorePhotoAlbumActivity.class);
				// The store id comes straight from preferences and may be "" after a logout, since
				// the logout callback blanks STORE_ID.
				photoAlbumIntent.putExtra("storeId",
						SharedPreferencesUtils.loadPreference("STORE_ID"));
				startActivity(photoAlbumIntent);
				break;
		    }
			case R.id.valueAddedLin : {
				Intent intent_value = new Intent(getActivity(), UploadDistributionActivity.class);
				intent_value.putExtra("which", "valueadded");
				startActivity(intent_value);
				break;
			}
			// When logged in, this is the logout path. It shows a progress dialog, starts logout
			// (request 0) and push unbinding (request 2), stops push work and clears the login
			// flag and saved credentials at once. Because the flag drops to 0 before any callback
			// arrives, the request-1 redraw in onFinishUseCase is skipped from then on.
			case R.id.btn_login : {
				if (Constants.isLogined == 1) {
					DialogUtils.showProgressDialog(getActivity());
					try {
						ExecutorUtils.executeUseCase(getLogoutUseCase);
						// USER_ID is read here and is not cleared by this branch, so the unbind
						// request still carries the real id.
						unBindPushUsecase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
						ExecutorUtils.execute(unBindPushUsecase);
						PushManager.stopWork(getActivity());
						Utils.isBindSuccess = false;
						Constants.isLogined = 0;
						SharedPreferencesUtils.savePreference("USER_USERNAME", "");
						SharedPreferencesUtils.savePreference("USER_PASSWORD", "");


					} catch (Exception e) {
						// Only an exception thrown while starting the work lands here. In the
						// normal path, the dialog is dismissed later by onFinishUseCase for
						// request 0 or by onFailedUseCase.
						ToastUtils
								.showToastOnUIThread(R.string.network_error);
						DialogUtils.dismissProgressDialog();
					}
				} else {
					DorlaLixFragment.this.getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
					// When logged out, the button acts as a login link: it resets the flag to 0
					// and finishes the tab host so that login takes its place.
					Constants.isLogined = 0;
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Start, progress and cancel events are ignored; the only user feedback is the progress dialog
	 * shown in onClick before logout.
	 */
	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	/**
	 * Handles failures from all three use cases alike; requestId is not consulted, so a failed
	 * store refresh also dismisses any open progress dialog. If the fragment is no longer
	 * attached, getActivity is null and the failure is dropped silently.
	 */
	@Override
	public void onFailedUseCase(final RuntimeException runtimeException,int requestId) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// The work is posted with runOnUiThread because dialogs, toasts and views must be touched
		// on the main thread, whichever thread reports the failure.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				if (runtimeException instanceof BusinessException) {
					BusinessException exception = (BusinessException) runtimeException;
					ToastUtils
							.showToastOnUIThread(LocalizationUtils
									.getMessageFor(exception.getErrorCode(),
											exception.getErrorCodeParameters()));
				} else {
					// Only BusinessException is turned into its own message. Any other runtime
					// exception shows the generic network error message.
					ToastUtils.showToastOnUIThread(R.string.network_error);
				}
			}
		});
	}

	/**
	 * Three separate if blocks, one per request id (0 logout, 1 store refresh, 2 unbind), run
	 * inside one UI-thread runnable. A detached fragment skips all of them.
	 */
	@Override
	public void onFinishUseCase(final int requestId) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Logout result: the dialog is always dismissed first. Only a status of "200"
				// clears INVITE_CODE and STORE_ID, opens LoginActivity and finishes the host
				// activity. Any other status leaves the user on this screen, already marked logged
				// out by onClick.
				if (requestId == 0) {
					DialogUtils.dismissProgressDialog();
					JsonObjectWrapper result = getLogoutUseCase.getResult();
					try {
						if (result.getString("status").equals("200")) {
							SharedPreferencesUtils
									.savePreference("INVITE_CODE", "");
							SharedPreferencesUtils.savePreference("STORE_ID",
									"");
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
							getActivity().finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// While the user is still logged in, redraws the counters, level text and score
				// lines. An empty USER_ITEM_COUNT resets all of them to placeholders and clears the
				// star row.
				if (requestId == 1 && Constants.isLogined == 1) {
					// This branch reads counts, level and scores from preferences, not from
					// storeUseCase's result. An empty count resets every counter and score line to
					// its placeholder and removes all star images.
					if (SharedPreferencesUtils.loadPreference("USER_ITEM_COUNT")
							.equals("")) {
						textViewDorlaLixNumber2.setText(R.string.box_nol2);
						textViewDorlaLixNumber3.setText(R.string.box_nol3);
						level.setText("");
						level_lin.removeAllViews();
						current_score.setText(R.string.current_score);
						rest_score.setText(R.string.rest_score);
					} else {
						textViewDorlaLixNumber2.setText("总浏览:"
								+ SharedPreferencesUtils
										.loadPreference("USER_ITEM_COUNT"));
						textViewDorlaLixNumber3.setText("今日浏览:"
								+ SharedPreferencesUtils
										.loadPreference("USER_TODAY_ITEM_COUNT"));
						// The "" prefix turns the integer into a string. Without it, setText(int)
						// would treat the level as a string resource id.
						level.setText(""
								+ SharedPreferencesUtils
										.loadPreferenceAsInteger("level"));
						current_score.setText("当前积分:"
								+ SharedPreferencesUtils
										.loadPreference("current_score") + "分");
						rest_score.setText("离升级还差:"
								+ SharedPreferencesUtils
										.loadPreference("rest_score") + "分");

						// The star row is built only on the first successful refresh of this
						// instance. Once false, the flag stays false, so later refreshes neither
						// add duplicate stars nor rebuild a row cleared by the empty-count branch.
						if (isirstn) {
							isirstn = false;
							// One 12 dp square LayoutParams object is shared by every star;
							// translateDIP(12) gives, for example, 24 px at density 2.0. The top
							// margin is a raw 7 or 3 px depending on whether the screen is wider
							// than 600. The negative right margin makes neighbouring stars
							// overlap.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									translateDIP(12), translateDIP(12));
							if(DensityUtils.getScreenW(getActivity()) > 600)
							{
								lp.topMargin = 7;
							}else
							{
								lp.topMargin = 3;
							}
							lp.rightMargin = -5;
							ImageView lv_img;
								SharedPreferencesUtils.loadPreference("level_img");
								// A comma-separated level_img adds one star per entry, in list
								// order. For example, "3,2,1" adds level_b, level_m and level_s at
								// positions 0, 1 and 2. Any entry other than "3" or "2" gets
								// level_s.
								if(SharedPreferencesUtils.loadPreference("level_img").contains(",") && SharedPreferencesUtils.loadPreference("level_img")!=null){

									String[] lv = SharedPreferencesUtils.loadPreference("level_img").split(",");
									for(int i = 0;i < lv.length;i++){
										if(lv[i].equals("3")){
											lv_img = new ImageView(getActivity());
											lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											lv_img.setImageResource(R.drawable.level_b);
											lv_img.setLayoutParams(lp);
											level_lin.addView(lv_img,i);
										}else if(lv[i].equals("2")){
											lv_img = new ImageView(getActivity());
											lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											lv_img.setImageResource(R.drawable.level_m);
											lv_img.setLayoutParams(lp);
											level_lin.addView(lv_img,i);
										}else {
											lv_img = new ImageView(getActivity());
											lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
											lv_img.setImageResource(R.drawable.level_s);
											lv_img.setLayoutParams(lp);
											level_lin.addView(lv_img,i);
										}

									}
								}else if(SharedPreferencesUtils.loadPreference("level_img").equals("3")){
									lv_img = new ImageView(getActivity());
									lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									lv_img.setImageResource(R.drawable.level_b);
									lv_img.setLayoutParams(lp);
									level_lin.addView(lv_img,0);
								}else if(SharedPreferencesUtils.loadPreference("level_img").equals("2")){
									lv_img = new ImageView(getActivity());
									lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									lv_img.setImageResource(R.drawable.level_m);
									lv_img.setLayoutParams(lp);
									level_lin.addView(lv_img,0);
								}else {
									lv_img = new ImageView(getActivity());
									lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									lv_img.setImageResource(R.drawable.level_s);
									lv_img.setLayoutParams(lp);
									level_lin.addView(lv_img,0);
								}
							}
						}
				}
				// Unbind result: a status of "200" confirms the logged-out flag and stops there.
				// Any other status shows the failure toast. Null data or unparsable JSON shows
				// nothing.
				if(requestId == 2){
					JsonObjectWrapper jsonObjectWrapper = unBindPushUsecase.getData();
					if(jsonObjectWrapper != null){
						try {
							if(jsonObjectWrapper.getString("status").equals("200")){
								Constants.isLogined = 0;
								return;
							}
							ToastUtils.showToast("解绑失败");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
	 * fragment. Message 0 marks the user logged out, hides both tab badges and removes the pending
	 * polling runnables from the tab host, circle and chat handlers. Each removal is guarded by a
	 * null check on its runnable, and the circle message bar is hidden only when the circle
	 * runnable exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0 :
					Constants.isLogined = 0;
					TabHostMainActivity.chatCount.setVisibility(View.GONE);
					TabHostMainActivity.circleCount.setVisibility(View.GONE);
					if (TabHostMainActivity.timTask != null) {
						TabHostMainActivity.handler
								.removeCallbacks(TabHostMainActivity.timTask);
					}
					if (TabHostMainActivity.chat_task != null) {
						TabHostMainActivity.handler
								.removeCallbacks(TabHostMainActivity.chat_task);
					}
					if (CircleFragment.runnable != null) {
						CircleFragment.message_lin.setVisibility(View.GONE);
						CircleFragment.handler
								.removeCallbacks(CircleFragment.runnable);
					}
					if (ChatMainFragment.runnable != null) {
						ChatMainFragment.handler
								.removeCallbacks(ChatMainFragment.runnable);
					}
					break;
			}
		}
	};

	@Override
	public void onCanceledUseCase() {

	}

	public static void RefreshData() {
		
	}
	/**
	 * First-refresh flag for the star row, read and cleared only in the request-1 branch of
	 * onFinishUseCase.
	 */
	private Boolean isirstn = true;

	/**
	 * Converts dp to pixels with the current display density and truncates the result. For
	 * example, 12 dp at density 2.625 gives 31.5, returned as 31.
	 */
	private int translateDIP(float dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}
	/**
	 * Reacts only to RESULT_OK with request code 0. It decodes the file path in the "logo" extra
	 * and sets the bitmap on both the header and the shop-centre icon, so both show the same new
	 * image without a reload from preferences.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity resultAc = getActivity();
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 0) {
				imageViewHead.setImageBitmap(BitmapFactory.decodeFile(data
						.getStringExtra("logo")));
				iv_Shopcenter.setImageBitmap(BitmapFactory.decodeFile(data
						.getStringExtra("logo")));
			}
		}
	}
}
