package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.google.firebase.d.b;
import com.google.firebase.d.e;
import com.google.firebase.d.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Job 24: the user-agent component com.google.firebase.d.b.b(). */
@RunWith(RobolectricTestRunner.class)
public class UserAgentComponentTest {

    private static e version(final String name, final String version) {
        return new e() {
            @Override
            public String a() {
                return name;
            }

            @Override
            public String b() {
                return version;
            }
        };
    }

    @Test
    public void publisherGivesNameSlashVersionForEachLibraryInTheContainer() {
        Component<g> component = b.b();
        assertEquals(Collections.singleton(Dependency.setOf(e.class)), component.getDependencies());

        ComponentRuntime container = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(version("fire-core", "20.2.0"), e.class),
                Component.intoSet(version("fire-fcm", "22.0.0"), e.class),
                component);
        String userAgent = container.get(g.class).a();
        assertEquals(new HashSet<>(Arrays.asList("fire-core/20.2.0", "fire-fcm/22.0.0")),
                new HashSet<>(Arrays.asList(userAgent.split(" "))));
        assertEquals("fire-core/20.2.0 fire-fcm/22.0.0".length(), userAgent.length());
    }
}
