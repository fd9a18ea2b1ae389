/*
 * Tests StaticResourceReplaceHandler by wrapping a Controller in an AspectJ proxy and checking the
 * URLs in the values it returns. The return shapes are a single bean, a list, an array, a subclass
 * with a nested bean and a map field, a plain map, and a node that refers to itself. The mapping
 * JSON comes from a Pair stub. With a mapping, hosts in the source list are swapped and other
 * hosts are kept; with none, nothing changes.
 */
package com.zennerix.lormefen.sc.domain;

import com.zennerix.lormefen.integration.pair.Pair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

import static org.junit.Assert.assertEquals;

public class StaticResourceReplaceHandlerTest {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Image {
        private String url;
        private Integer size;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Gallery extends Image {
        /**
         * The cover is filled in at construction, so the expected cdn.example cover URL shows that
         * replacement reaches nested beans as well as the fields the controller sets.
         */
        private Image cover = new Image("http://img.old.example/c.png", 1);
        private Map<String, Object> extra = new HashMap<>();
    }

    public enum Kind { PHOTO }

    @Data
    public static class Node {
        /**
         * Node mixes a URL string, an enum value and a parent reference, so the walk meets more
         * than plain strings.
         */
        private String url = "http://img.old.example/n.png";
        private Kind kind = Kind.PHOTO;
        private Node parent;
    }

    public static class Controller {
        @StaticResourceMapping
        public Image one() {
            return new Image("http://img.old.example?x=1", 1);
        }

        @StaticResourceMapping
        public List<Image> list() {
            // The second host is not in the source list, so its URL is expected to come back
            // unchanged.
            return Arrays.asList(new Image("http://img.old.example/a.png", 1), new Image("http://other.example/b.png", 2));
        }

        @StaticResourceMapping
        public Image[] array() {
            // The expected result keeps the https scheme and swaps only the host.
            return new Image[]{new Image("https://img.old.example/a.png", 1)};
        }

        @StaticResourceMapping
        public Gallery gallery() {
            Gallery gallery = new Gallery();
            gallery.setUrl("http://img.old.example/g.png");
            gallery.getExtra().put("logo", "http://img.old.example/l.png");
            return gallery;
        }

        @StaticResourceMapping
        public Map<String, Object> map() {
            Map<String, Object> map = new HashMap<>();
            map.put("logo", "http://img.old.example/m.png");
            return map;
        }

        @StaticResourceMapping
        public Node node() {
            Node node = new Node();
            // A cycle: the node is its own parent. The test expects node() to still return, with
            // its URL replaced.
            node.setParent(node);
            return node;
        }
    }

    private static Controller proxy(String domainJson) {
        // The stub answers key STATIC_RESOURCE_DOMAIN with the given JSON and any other key with a
        // value wrapping null; proxy(null) therefore yields no mapping at all.
        Pair pair = key -> new Pair.Value("STATIC_RESOURCE_DOMAIN".equals(key) ? domainJson : null);
        AspectJProxyFactory factory = new AspectJProxyFactory(new Controller());
        // Forces a class-based proxy, so getProxy can be returned as a Controller.
        factory.setProxyTargetClass(true);
        factory.addAspect(new StaticResourceReplaceHandler(pair));
        return factory.getProxy();
    }

    @Test
    public void listedDomainsAreReplacedInEveryShape() {
        Controller controller = proxy("{\"sourceList\":[\"img.old.example\"],\"targetUrl\":\"cdn.example\"}");
        assertEquals("http://cdn.example?x=1", controller.one().getUrl());
        List<Image> list = controller.list();
        assertEquals("http://cdn.example/a.png", list.get(0).getUrl());
        assertEquals("http://other.example/b.png", list.get(1).getUrl());
        assertEquals("https://cdn.example/a.png", controller.array()[0].getUrl());
        Gallery gallery = controller.gallery();
        assertEquals("http://cdn.example/g.png", gallery.getUrl());
        assertEquals("http://cdn.example/c.png", gallery.getCover().getUrl());
        assertEquals("http://cdn.example/l.png", gallery.getExtra().get("logo"));
        assertEquals("http://cdn.example/m.png", controller.map().get("logo"));
        assertEquals("http://cdn.example/n.png", controller.node().getUrl());
    }

    @Test
    public void nothingChangesWithoutTheDomainMapping() {
        // Each call builds a fresh proxy with no mapping, and the URLs are expected to come back
        // untouched.
        assertEquals("http://img.old.example?x=1", proxy(null).one().getUrl());
        assertEquals("http://img.old.example/g.png", proxy(null).gallery().getUrl());
    }
}
