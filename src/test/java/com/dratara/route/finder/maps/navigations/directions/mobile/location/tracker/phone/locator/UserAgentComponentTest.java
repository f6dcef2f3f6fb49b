/*
 * Checks that DefaultUserAgentPublisher's component depends only on the set of LibraryVersion
 * entries, and that, once built in a container beside two such entries, it joins each as
 * name/version separated by single spaces.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.google.firebase.d.DefaultUserAgentPublisher;
import com.google.firebase.d.LibraryVersion;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The user-agent component, DefaultUserAgentPublisher.component(). */
@RunWith(RobolectricTestRunner.class)
public class UserAgentComponentTest {

    /**
     * Builds a LibraryVersion that returns the given name and version; the container collects
     * these through Component.intoSet.
     */
    private static LibraryVersion version(final String name, final String version) {
        return new LibraryVersion() {
            @Override
            public String getLibraryName() {
                return name;
            }

            @Override
            public String getVersion() {
                return version;
            }
        };
    }

    @Test
    public void publisherGivesNameSlashVersionForEachLibraryInTheContainer() {
        Component<UserAgentPublisher> component = DefaultUserAgentPublisher.component();
        assertEquals(Collections.singleton(Dependency.setOf(LibraryVersion.class)), component.getDependencies());

        // Runnable::run delivers container events on the calling thread; there are no registrars,
        // only the three components passed in.
        ComponentRuntime container = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(version("fire-core", "20.2.0"), LibraryVersion.class),
                Component.intoSet(version("fire-fcm", "22.0.0"), LibraryVersion.class),
                component);
        String userAgent = container.get(UserAgentPublisher.class).getUserAgent();
        // The order of the libraries is not fixed, so the tokens are compared as a set; the length
        // check then rules out duplicate tokens or extra separators, since the 16 + 1 + 15 = 32
        // characters fit only one space between the two tokens.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/20.2.0", "fire-fcm/22.0.0")),
                new HashSet<>(Arrays.asList(userAgent.split(" "))));
        assertEquals("fire-core/20.2.0 fire-fcm/22.0.0".length(), userAgent.length());
    }
}
