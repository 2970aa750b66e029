// Stand-in for Forge.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

/** Marks the mod's entry class; the value is the mod id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /** A class whose static {@code @SubscribeEvent} methods the host registers (the bus attribute is ignored here). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        String modid() default "";

        Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

        Bus bus() default Bus.FORGE;

        enum Bus { FORGE }
    }
}
