/*
 * In-process event bus. Register scans a listener's public methods for @Subscribe methods that
 * take one parameter. Post hands the event to each subscriber whose parameter type accepts it, and
 * runs each delivery as its own task on a cached thread pool, so post does not wait for handlers.
 * A failing handler is logged and never reaches the poster. Destroy stops the pool from accepting
 * new deliveries.
 */
package com.zennerix.lormefen.integration.eventbus;

import com.zennerix.lormefen.integration.eventbus.core.Subscribe;
import com.zennerix.lormefen.utils.NamedThreadFactory;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

/**
 * 事件总线：post 把事件交给每个已注册监听器中参数为该事件类型或其父类型的 @Subscribe 方法，在总线自己的线程中执行
 */
public class EventPark {

    private static final Logger log = LoggerFactory.getLogger(EventPark.class);

    private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("event-park"));

    /**
     * Copy-on-write, so post can iterate without locking while register adds subscribers.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public void register(Object listener) {
        for (Method method : ClassUtils.getUserClass(listener).getMethods()) {
            // Bridge methods are skipped so that a generic override is not registered a second
            // time with an erased parameter type.
            if (method.isAnnotationPresent(Subscribe.class) && !method.isBridge() && method.getParameterCount() == 1) {
                subscribers.add(new Subscriber(listener, method));
            }
        }
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            // isInstance also matches subtypes, so a subscriber taking Object receives every
            // event, while a null event matches no subscriber.
            if (subscriber.method.getParameterTypes()[0].isInstance(event)) {
                executor.execute(() -> subscriber.deliver(event));
            }
        }
    }

    public void destroy() {
        executor.shutdown();
    }

    private static final class Subscriber {
        private final Object listener;
        private final Method method;

        private Subscriber(Object listener, Method method) {
            this.listener = listener;
            this.method = method;
        }

        private void deliver(Object event) {
            String name = ClassUtils.getUserClass(listener).getSimpleName();
            try {
                method.invoke(listener, event);
                log.info("{} consumed {}", name, event.getClass().getSimpleName());
            } catch (Exception e) {
                // Catching the exception here keeps one handler's failure from affecting the other
                // deliveries or the pool thread.
                log.error("{} failed on {}", name, event, e);
            }
        }
    }
}
