/*
 * Delivers posted objects to subscriber methods found by reflection. register scans the
 * subscriber's class chain, caching the result per class, and adds one Subscription per found
 * method to a shared list. post collects, under that list's lock, every subscription whose
 * parameter type accepts the event, then dispatches outside the lock by thread mode. unregister
 * removes the subscriber's entries and flags them inactive; invokeSubscriber checks that flag, so
 * deliveries still queued are dropped.
 */
package com.torretra.dorlalix.de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线：订阅者用 public 的 onEvent* 方法（一个参数）接收事件，参数类型能接收事件类型即投递。
 * onEvent → 发送线程，onEventMainThread → 主线程，onEventBackgroundThread → 后台线程
 * （在主线程发送时；否则就在发送线程），onEventAsync → 总是另开后台线程。
 */
public class EventBus {
	private static final String TAG = "EventBus";
	private static final String METHOD_PREFIX = "onEvent";

	/**
	 * A class in any of these packages stops the superclass walk, so framework base classes are
	 * never scanned.
	 */
	private static final String[] SYSTEM_PACKAGES = { "java.", "javax.", "android.app.",
			"android.support.", "androidx.", "android.view.", "android.widget.", "android.content.",
			"android.os." };

	/**
	 * volatile so the double-checked lock in getDefault hands other threads a fully built
	 * instance.
	 */
	private static volatile EventBus defaultInstance;

	/** 订阅者类 → 它的 onEvent* 方法 */
	private static final Map<Class<?>, List<SubscriberMethod>> methodCache = new HashMap<Class<?>, List<SubscriberMethod>>();

	/** All live subscriptions, in registration order. */
	private final List<Subscription> subscriptions = new ArrayList<Subscription>();
	/**
	 * Bound to the main looper, so a post from any thread runs on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** BackgroundThread events run one after another on this single thread. */
	private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Each Async delivery takes a pool thread, so several Async handlers can run at the same time.
	 */
	private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * 注册订阅者；已注册的对象再注册不会重复收到事件
	 */
	public void register(Object subscriber) {
		// The scan runs before this lock is taken; the method cache has its own lock.
		List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
		synchronized (subscriptions) {
			for (Subscription s : subscriptions) {
				// This is an identity comparison, so two distinct objects that are equal each
				// register separately.
				if (s.subscriber == subscriber) {
					return;
				}
			}
			for (SubscriberMethod method : methods) {
				subscriptions.add(new Subscription(subscriber, method));
			}
		}
	}

	/**
	 * 注销订阅者；还在排队（主线程、后台）的事件也不再投递给它
	 */
	public void unregister(Object subscriber) {
		synchronized (subscriptions) {
			// Walks backwards so that removing index i does not shift entries not yet visited.
			for (int i = subscriptions.size() - 1; i >= 0; i--) {
				Subscription s = subscriptions.get(i);
				if (s.subscriber == subscriber) {
					// Cleared before removal, so a delivery already queued on the main or
					// background thread sees the flag and skips.
					s.active = false;
					subscriptions.remove(i);
				}
			}
		}
	}

	/**
	 * 把事件发给所有参数类型能接收它的订阅方法
	 */
	public void post(Object event) {
		// Subscriber code runs outside the lock, on this copy, so a subscriber can register or
		// unregister during delivery.
		List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (subscriptions) {
			for (Subscription s : subscriptions) {
				// A method taking a supertype also receives subtype events; onEvent(Object) would
				// receive all of them. A null event throws at getClass.
				if (s.method.eventType.isAssignableFrom(event.getClass())) {
					targets.add(s);
				}
			}
		}
		// Computed once per post, so every subscription's choice depends on the poster's thread.
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		for (Subscription s : targets) {
			postToSubscription(s, event, isMainThread);
		}
	}

	private void postToSubscription(final Subscription subscription, final Object event, boolean isMainThread) {
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				invokeSubscriber(subscription, event);
			}
		};
		// Example: for a post from a worker thread, MainThread goes through the handler and
		// BackgroundThread runs inline.
		switch (subscription.method.threadMode) {
		case PostThread:
			delivery.run();
			break;
		case MainThread:
			if (isMainThread) {
				delivery.run();
			} else {
				mainHandler.post(delivery);
			}
			break;
		case BackgroundThread:
			if (isMainThread) {
				// This executor has a single thread, so background deliveries run one at a time in
				// post order.
				backgroundExecutor.execute(delivery);
			} else {
				delivery.run();
			}
			break;
		case Async:
			asyncExecutor.execute(delivery);
			break;
		default:
			break;
		}
	}

	private void invokeSubscriber(Subscription subscription, Object event) {
		if (!subscription.active) {
			return;
		}
		try {
			// Any exception the subscriber throws arrives wrapped in InvocationTargetException.
			subscription.method.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			// A failing subscriber is logged; the other subscribers still get the event.
			Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
					+ subscription.subscriber.getClass(), e.getCause());
		} catch (IllegalAccessException e) {
			// setAccessible was called on every method, so an access failure is unexpected and is
			// rethrown unchecked.
			throw new IllegalStateException("Unexpected exception", e);
		}
	}

	/**
	 * public、非静态、一个参数、名字是 onEvent / onEventMainThread / onEventBackgroundThread /
	 * onEventAsync 的方法（含继承的）
	 */
	private static List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
		// The lock is released during the scan, so two threads may scan the same class; the later
		// put replaces the earlier list of the same methods.
		synchronized (methodCache) {
			List<SubscriberMethod> cached = methodCache.get(subscriberClass);
			if (cached != null) {
				return cached;
			}
		}
		List<SubscriberMethod> found = new ArrayList<SubscriberMethod>();
		List<String> seen = new ArrayList<String>();
		for (Class<?> c = subscriberClass; c != null; c = c.getSuperclass()) {
			if (isSystemClass(c.getName())) {
				break;
			}
			for (Method method : c.getDeclaredMethods()) {
				String methodName = method.getName();
				int modifiers = method.getModifiers();
				if (!methodName.startsWith(METHOD_PREFIX) || !Modifier.isPublic(modifiers)
						|| Modifier.isStatic(modifiers) || method.isBridge() || method.isSynthetic()) {
					continue;
				}
				Class<?>[] params = method.getParameterTypes();
				if (params.length != 1) {
					continue;
				}
				// Example: "onEventMainThread" leaves the suffix "MainThread"; "onEventFoo" maps
				// to null and is skipped.
				ThreadMode threadMode = threadModeOf(methodName.substring(METHOD_PREFIX.length()));
				if (threadMode == null) {
					continue;
				}
				// A method overridden in a subclass is found there first; the overridden one is skipped.
				String key = methodName + ">" + params[0].getName();
				if (seen.contains(key)) {
					continue;
				}
				seen.add(key);
				found.add(new SubscriberMethod(method, threadMode, params[0]));
			}
		}
		synchronized (methodCache) {
			methodCache.put(subscriberClass, found);
		}
		return found;
	}

	/** The app has its own android.* packages, so only the platform's are named here. */
	private static boolean isSystemClass(String name) {
		for (String prefix : SYSTEM_PACKAGES) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static ThreadMode threadModeOf(String suffix) {
		// An empty suffix means the name is exactly onEvent.
		if (suffix.length() == 0) {
			return ThreadMode.PostThread;
		} else if (suffix.equals("MainThread")) {
			return ThreadMode.MainThread;
		} else if (suffix.equals("BackgroundThread")) {
			return ThreadMode.BackgroundThread;
		} else if (suffix.equals("Async")) {
			return ThreadMode.Async;
		}
		return null;
	}

	private static final class SubscriberMethod {
		final Method method;
		final ThreadMode threadMode;
		final Class<?> eventType;

		SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
			this.method = method;
			this.threadMode = threadMode;
			this.eventType = eventType;
			// Lets invoke reach a public method that is declared in a non-public class.
			method.setAccessible(true);
		}
	}

	private static final class Subscription {
		final Object subscriber;
		final SubscriberMethod method;
		/**
		 * volatile because delivery threads read it while the unregistering thread clears it.
		 */
		volatile boolean active = true;

		Subscription(Object subscriber, SubscriberMethod method) {
			this.subscriber = subscriber;
			this.method = method;
		}
	}
}
