/*
 * Registers two entity types through a deferred register that register attaches to the mod bus
 * group. Both are misc, fire immune, blocked from the summon command and left out of saves, so any
 * instance is lost when its chunk unloads.
 */
package kr.bravalia.owjuno.registry;

import kr.bravalia.owjuno.world.entity.EffectCarrierEntity;
import kr.bravalia.owjuno.world.entity.PulsarDroneVisualEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
		DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "owjuno");

	public static final RegistryObject<EntityType<EffectCarrierEntity>> EFFECT_CARRIER = ENTITY_TYPES.register(
		"effect_carrier",
		() -> EntityType.Builder.of(EffectCarrierEntity::new, MobCategory.MISC)
			.sized(0.01F, 0.01F)
			.noSummon()
			.noSave()
			.fireImmune()
			.clientTrackingRange(256)
			.build(ENTITY_TYPES.key("effect_carrier"))
	);

	public static final RegistryObject<EntityType<PulsarDroneVisualEntity>> PULSAR_DRONE_VISUAL = ENTITY_TYPES.register(
		"pulsar_drone_visual",
		() -> EntityType.Builder.of(PulsarDroneVisualEntity::new, MobCategory.MISC)
			.sized(0.5F, 0.5F)
			.noSummon()
			.noSave()
			.fireImmune()
			.clientTrackingRange(128)
			.build(ENTITY_TYPES.key("pulsar_drone_visual"))
	);

	private ModEntities() {
	}

	public static void register(BusGroup modBusGroup) {
		ENTITY_TYPES.register(modBusGroup);
	}
}
