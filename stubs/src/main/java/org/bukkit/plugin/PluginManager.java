// Stand-in for Bukkit's PluginManager: runs each registered @EventHandler method that takes the event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public void callEvent(Object event) {
        // Handlers run in the order they were registered, without the priority ordering Bukkit
        // applies.
        for (Map.Entry<Listener, Method> handler : handlers) {
            Method method = handler.getValue();
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    System.out.println("[server] " + method.getName() + ": " + e.getCause());
                }
            }
        }
    }
}
