/*
 * Spawns NPCs of a named role around each targeted player, driven by named command arguments. run
 * parses the arguments into SpawnParameters, then resolves and validates the role once. It bundles
 * the parameters, role info and NPC plugin into a SpawnData that every target shares, and hands it
 * to TargetPlayersUtil.executeForTargets. spawn reads one player's head rotation, position and
 * bounding box, derives a flat look direction and a launch velocity, and calls innerSpawn once per
 * requested NPC. innerSpawn picks the model and scale, works out the position and facing, plays
 * the particle and sound, then spawns at once or after a delay.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BooleanParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.StringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.ModParticleUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.ModSoundUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.common.util.RandomUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.function.consumer.TriConsumer;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.util.MathUtil;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.protocol.PlayerSkin;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.command.system.ParseResult;
import com.hypixel.hytale.server.core.command.system.exceptions.GeneralCommandException;
import com.hypixel.hytale.server.core.cosmetics.CosmeticsModule;
import com.hypixel.hytale.server.core.entity.Frozen;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.player.ApplyRandomSkinPersistedComponent;
import com.hypixel.hytale.server.core.modules.entity.player.PlayerSkinComponent;
import com.hypixel.hytale.server.core.modules.physics.util.PhysicsMath;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.asset.builder.Builder;
import com.hypixel.hytale.server.npc.asset.builder.BuilderInfo;
import com.hypixel.hytale.server.npc.commands.NPCCommand;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.role.Role;
import com.hypixel.hytale.server.spawning.ISpawnableWithModel;
import com.hypixel.hytale.server.spawning.SpawningContext;

import it.unimi.dsi.fastutil.Pair;

import java.text.MessageFormat;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SpawnNpc implements IBftCommand {
	@Override
	public String getId() {
		// Command id that this handler answers to.
		return "bft_spawn_npc";
	}

	@Override
	public void run(String[] args) {
		// Fields not named in args keep the defaults declared in SpawnParameters, so only npcId
		// must be supplied.
		SpawnParameters spawnParameters = new SpawnParameters();
		spawnParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));
		// An empty npcId is the StringParam default, meaning no id was passed; nothing is spawned
		// for anyone.
		if (spawnParameters.npcId.value.isEmpty()) {
			LogWrapper.logError("SpawnNpc error: empty npc id");
			return;
		}

		debugLogParameters(spawnParameters);

		SpawnData spawnData = new SpawnData();
		spawnData.params = spawnParameters;

		final ParseResult result = new ParseResult();
		// The role is resolved once here rather than per target, so a bad id fails before any
		// player is touched.
		final BuilderInfo roleInfo = getSpawnRole(spawnParameters.npcId.value, result);

		// A failed parse is reported both to the log and, by settings, to the chat of the target
		// players.
		if (result.failed()) {
			LogWrapper.logError("SpawnNpc role parse error", result.toString());
			TargetPlayersUtil.sendChatErrorMessageToTargetsBySettings(result);
			return;
		}
		if (roleInfo == null) {
			LogWrapper.logError("SpawnNpc role null parse error");
			TargetPlayersUtil.sendChatErrorMessageToTargetsBySettings(Message.raw("npc parse role error"));
			return;
		}

		NPCPlugin npcPlugin = NPCPlugin.get();
		int roleIndex = roleInfo.getIndex();
		// Validation is forced on this role index before testAndValidateRole, and a role that
		// fails it stops the whole command.
		npcPlugin.forceValidation(roleIndex);

		if (!npcPlugin.testAndValidateRole(roleInfo)) {
			Message msg = Message.translation("server.commands.npc.spawn.validation_failed");
			LogWrapper.logError("SpawnNpc wrong role validation", msg.getAnsiMessage());
			TargetPlayersUtil.sendChatErrorMessageToTargetsBySettings(msg);
			return;
		}

		spawnData.builderInfo = roleInfo;
		spawnData.npcPlugin = npcPlugin;

		// The same SpawnData goes to every target; after this point nothing writes to it, so
		// targets cannot disturb each other.
		TargetPlayersUtil.executeForTargets((w, p) -> {
			spawn(w, p, spawnData);
		});
	}

	/**
	 * Dumps each parsed parameter one per line, only when debug plugin logs are enabled in
	 * SettingsService.
	 */
	private void debugLogParameters(SpawnParameters spawnParameters) {
		if (SettingsService.instance.getEnableDebugPluginLogs()) {
			StringBuilder sb = new StringBuilder();
			sb.append("debug spawnParameters:\n");
			sb.append(spawnParameters.npcId).append(" (npcId)\n");
			sb.append(spawnParameters.count).append(" (count)\n");
			sb.append(spawnParameters.rMin).append(" (rMin)\n");
			sb.append(spawnParameters.rMax).append(" (rMax)\n");
			sb.append(spawnParameters.offsetY).append(" (offsetY)\n");
			sb.append(spawnParameters.scale).append(" (scale)\n");
			sb.append(spawnParameters.speed).append(" (speed)\n");
			sb.append(spawnParameters.facingSpawn).append(" (facingSpawn)\n");
			sb.append(spawnParameters.frozen).append(" (frozen)\n");
			sb.append(spawnParameters.facingRot).append(" (facingRot)\n");
			sb.append(spawnParameters.onGround).append(" (onGround)\n");
			sb.append(spawnParameters.randomModel).append(" (randomModel)\n");
			sb.append(spawnParameters.bypassScaleLimits).append(" (bypassScaleLimits)\n");
			sb.append(spawnParameters.delay).append(" (delay)\n");
			sb.append(spawnParameters.particleEffect).append(" (particleEffect)\n");
			sb.append(spawnParameters.soundEffect).append(" (soundEffect)\n");
			sb.append(spawnParameters.soundEffectCategory).append(" (soundEffectCategory)\n");
			sb.append(spawnParameters.soundEffectFlagAll).append(" (soundEffectFlagAll)\n");
			LogWrapper.logInfo(sb.toString());
		}
	}

	/**
	 * Collects what it needs from one player and repeats innerSpawn for the requested count,
	 * reporting each failure to that player alone.
	 */
	private void spawn(World world, PlayerRef player, SpawnData spawnData) {
		Store<EntityStore> store = world.getEntityStore().getStore();

		// A null reference means the player left before the task ran; the target is skipped
		// without error to chat.
		Ref<EntityStore> entityRef = player.getReference();
		if (entityRef == null) {
			LogWrapper.logError("SpawnNpc player became invalid during execute task");
			return;
		}

		HeadRotation headRotationComponent = store.getComponent(entityRef, HeadRotation.getComponentType());
		if (headRotationComponent == null) {
			LogWrapper.logError("SpawnNpc player headRotationComponent null");
			return;
		}
		// Rotation and position are cloned so the yaw change below does not alter the player's own
		// components.
		Vector3f playerHeadRotation = headRotationComponent.getRotation().clone();

		TransformComponent transformComponent = store.getComponent(entityRef, TransformComponent.getComponentType());
		if (transformComponent == null) {
			LogWrapper.logError("SpawnNpc player transformComponent null");
			return;
		}
		Vector3d playerPosition = transformComponent.getPosition().clone();

		BoundingBox boundingBoxComponent = store.getComponent(entityRef, BoundingBox.getComponentType());
		// A player without a BoundingBox is treated as having Box.UNIT, which only feeds the feet
		// height used in innerSpawn.
		Box playerBoundingBox = boundingBoxComponent == null ? Box.UNIT : boundingBoxComponent.getBoundingBox();

		Vector3d velocity = new Vector3d(Vector3d.ZERO);
		// The look vector and velocity are derived before the yaw flip below, so the push and the
		// face spawn still follow the player's real view direction.
		PhysicsMath.vectorFromAngles(playerHeadRotation.getYaw(), playerHeadRotation.getPitch(), velocity);
		// Dropping y keeps face spawns level: looking up or down moves the NPC only sideways, not
		// into the air or ground.
		Vector3d playerLookAt = new Vector3d(velocity.x, 0d, velocity.z);

		// The launch speed scales the look direction; a result equal to zero, as with speed 0,
		// later skips forceVelocity.
		velocity.setLength(spawnData.params.speed.value);

		if (spawnData.params.facingRot.value) {
			// Turns the yaw given to the NPC half a turn from the player's view, so a face spawn
			// faces back toward the player; innerSpawn aims ring spawns at the player instead.
			playerHeadRotation.setY(playerHeadRotation.getY() - (float) Math.PI);
		}

		// The count is cast to int; 0 or a negative value runs the loop no times, and e.g. 3.7
		// becomes 3.
		int count = spawnData.params.count.castValueToInt();
		for (int i = 0; i < count; ++i) {
			// Each NPC is tried on its own, so one failure still lets the rest spawn. A delayed
			// spawn runs later, outside this try block.
			try {
				innerSpawn(world, player, store, spawnData, playerPosition, playerHeadRotation, playerBoundingBox, playerLookAt, velocity);
			} catch (Exception e) {
				LogWrapper.logError("SpawnNpc spawn error", e);
				player.sendMessage(Message.translation("server.commands.npc.spawn.failed").param("reason", e.getMessage()));
			}
		}
	}

	/**
	 * Spawns a single NPC for one player. Its model is built per call, so random skins differ
	 * between NPCs of one command.
	 */
	private void innerSpawn(
			World world,
			PlayerRef player,
			Store<EntityStore> store,
			SpawnData spawnData,
			Vector3d playerPos,
			Vector3f playerRot,
			Box playerBox,
			Vector3d playerLookAt,
			Vector3d velocity
	) {
		int roleIndex = spawnData.builderInfo.getIndex();
		SpawnParameters params = spawnData.params;

		// The builder is fetched by index from the plugin's cache of valid roles filled during
		// validation in run.
		Builder<Role> roleBuilder = spawnData.npcPlugin.tryGetCachedValidRole(roleIndex);

		if (roleBuilder == null) {
			throw new IllegalArgumentException("Can't find a matching role builder");
		}

		// Throws for role builders that cannot supply a model or are abstract templates; spawn
		// catches these and reports them.
		if (!(roleBuilder instanceof ISpawnableWithModel spawnable)) {
			throw new IllegalArgumentException("Role builder must support ISpawnableWithModel interface");
		} else {
			if (!roleBuilder.isSpawnable()) {
				throw new IllegalArgumentException("Abstract role templates cannot be spawned directly - a variant needs to be created!");
			}

			SpawningContext spawningContext = new SpawningContext();
			if (!spawningContext.setSpawnable(spawnable)) {
				throw new GeneralCommandException(Message.translation("server.commands.npc.spawn.cantSetRolebuilder"));
			}

			ModelData modelData;
			// A random model is a fresh player skin that also carries a skin function; otherwise
			// the role's own model is used with no skin function.
			if (params.randomModel.value) {
				modelData = getRandomModel();
			} else {
				modelData = new ModelData(spawningContext.getModel());
			}

			// Only a positive scale rebuilds the model, so 0 or less keeps the role's own size.
			// The default is 1, so the model is rebuilt at scale 1.
			if (params.scale.value > 0f) {
				setModelScale(modelData, params.scale.value, params.bypassScaleLimits.value);
			}

			Vector3d spawnPos = new Vector3d(playerPos);
			// Puts the model's lowest point on the block under the player's feet. Example: player
			// y 64.3, box min y 0, model min y -0.5 gives floor(64.31) + 0.5 = 64.5. The 0.01
			// guards against a y just under a whole number.
			spawnPos.y = Math.floor(spawnPos.y + playerBox.min.y + 0.01d) - modelData.getModelMinY();
			spawnPos.y += params.offsetY.value;

			// Face spawns put the NPC rMin blocks along the look direction; otherwise a random
			// point in the ring between rMin and rMax is used.
			if (params.facingSpawn.value) {
				Vector3d facePos = getOnFaceSpawnPointAt(spawnPos, playerLookAt, params.rMin.value, params.onGround.value);
				spawnPos.assign(facePos);
			} else {
				Vector3d rndPos = getRandomSpawnPointAt(spawnPos, params.rMin.value, params.rMax.value, params.onGround.value);
				spawnPos.assign(rndPos);
			}

			// A ring spawn turns the NPC's yaw toward the player (yaw 0 looks along -z).
			Vector3f npcRot = playerRot.clone();
			if (params.facingRot.value && !params.facingSpawn.value) {
				// Example: an NPC 3 blocks along +x with no z offset gets atan2(3, 0), a quarter
				// turn.
				npcRot.setY((float) Math.atan2(spawnPos.x - playerPos.x, spawnPos.z - playerPos.z));
			}

			// Particle and sound play at once at the chosen spot, even when the NPC itself appears
			// only after the delay.
			spawnEffect(world, params.particleEffect.value, spawnPos.clone());
			spawnSound(world, player, params, spawnPos.clone());

			// Everything that touches the new entity is kept in this action so it can run now or
			// be scheduled.
			Runnable doSpawn = () -> {
				Pair<Ref<EntityStore>, NPCEntity> npcPair = spawnData.npcPlugin.spawnEntity(
						store,
						roleIndex,
						spawnPos,
						npcRot,
						modelData.model,
						modelData.skinApplyingFunction
				);

				// A null pair means the plugin did not produce an entity; the exception is caught
				// by spawn only for an immediate spawn.
				if (npcPair == null) {
					throw new GeneralCommandException(Message.raw("Unable to find spawned npc ref"));
				}

				Ref<EntityStore> npcRef = npcPair.first();
				TransformComponent npcTransformComponent = store.getComponent(npcRef, TransformComponent.getComponentType());
				if (npcTransformComponent == null) {
					throw new NullPointerException("SpawnNpc innerSpawn npcTransformComponent null");
				}
				HeadRotation npcHeadRotationComponent = store.getComponent(npcRef, HeadRotation.getComponentType());
				if (npcHeadRotationComponent == null) {
					throw new NullPointerException("SpawnNpc innerSpawn npcHeadRotationComponent null");
				}
				UUIDComponent npcUuidComponent = store.getComponent(npcRef, UUIDComponent.getComponentType());
				if (npcUuidComponent == null) {
					throw new NullPointerException("SpawnNpc innerSpawn npcUuidComponent null");
				}

				Vector3d npcPosition = npcTransformComponent.getPosition();

				NPCEntity npc = npcPair.second();
				String npcRoleName;
				if (npc != null) {
					// The leash is saved at the position the entity actually got, read back from
					// its transform, not the requested spawnPos.
					npc.saveLeashInformation(npcPosition, npcTransformComponent.getRotation());
					if (!velocity.equals(Vector3d.ZERO)) {
						Role role = npc.getRole();
						if (role != null) {
							// Launches the NPC along the player's original look direction at the
							// requested speed.
							role.forceVelocity(velocity, null, false);
						}
					}
					npcRoleName = npc.getRoleName();
				} else {
					npcRoleName = "unknown_role_name";
					LogWrapper.logWarn("SpawnNpc can't set npc position and velocity, null component");
				}


				// With frozen set, the Frozen component is ensured after spawning and the launch
				// velocity.
				if (params.frozen.value) {
					store.ensureComponent(npcRef, Frozen.getComponentType());
				}

				String msg = MessageFormat.format(
						"SpawnNpc: npc cmd id {0} role {1} created with id {2} at position {3}",
						params.npcId.value,
						npcRoleName,
						npcUuidComponent.getUuid(),
						Vector3d.formatShortString(npcPosition));
				LogWrapper.logInfo(msg);
			};

			// The delay is in milliseconds and cast to int; e.g. 1500 schedules the spawn 1.5
			// seconds later, and 0 or less spawns now.
			int delay = params.delay.castValueToInt();
			if (delay > 0) {
				// Before scheduling, the action is wrapped with the target world and a log label,
				// then handed to the server's scheduled executor.
				final Runnable safeAction = WorldUtil.genSafeRunInWorld(world, doSpawn, "SpawnNpc");
				HytaleServer.SCHEDULED_EXECUTOR.schedule(safeAction, delay, TimeUnit.MILLISECONDS);
			} else {
				doSpawn.run();
			}
		}
	}

	/**
	 * A null or empty particle name means no effect was requested and nothing is played.
	 */
	private void spawnEffect(World world, String spawnName, Vector3d spawnPos) {
		if (spawnName == null || spawnName.isEmpty()) {
			return;
		}
		ModParticleUtil.spawnParticleEffect(world, spawnName, spawnPos);
	}

	/**
	 * Skips when no sound is named; the category and the hear-by-all flag come from the parameters
	 * as given.
	 */
	private void spawnSound(World world, PlayerRef p, SpawnParameters params, Vector3d spawnPos) {
		final String soundName = params.soundEffect.value;
		if (soundName == null || soundName.isEmpty()) {
			return;
		}

		ModSoundUtil.spawnSound(
				world, p,
				soundName, spawnPos,
				params.soundEffectFlagAll.value,
				params.soundEffectCategory.value
		);
	}

	/**
	 * Builds a player-look model from a random skin drawn with a secure random source. The skin
	 * function stores that same skin and a random-skin marker on the new entity.
	 */
	private ModelData getRandomModel() {
		ModelData res = new ModelData();

		PlayerSkin playerSkin = CosmeticsModule.get().generateRandomSkin(RandomUtil.getSecureRandom());

		res.model = CosmeticsModule.get().createModel(playerSkin);

		res.skinApplyingFunction = (npcEntity, entityStoreRef, entityStore) -> {
			entityStore.putComponent(entityStoreRef, PlayerSkinComponent.getComponentType(), new PlayerSkinComponent(playerSkin));
			entityStore.putComponent(entityStoreRef, ApplyRandomSkinPersistedComponent.getComponentType(), ApplyRandomSkinPersistedComponent.INSTANCE);
		};

		return res;
	}

	/**
	 * Rebuilds the model at the given scale from its asset. Unless bypassing, the scale is clamped
	 * to the asset's range, e.g. 10 with a max of 2 gives 2. A missing asset leaves the model
	 * unchanged.
	 */
	private void setModelScale(ModelData data, float scale, boolean bypassScaleLimits) {
		ModelAsset modelAsset = ModelAsset.getAssetMap().getAsset(data.model.getModelAssetId());
		if (modelAsset == null) {
			LogWrapper.logWarn("SpawnNpc setModelScale error: null model");
			return;
		}
		if (!bypassScaleLimits) {
			scale = MathUtil.clamp(scale, modelAsset.getMinScale(), modelAsset.getMaxScale());
		}
		data.model = Model.createScaledModel(modelAsset, scale);
	}

	private BuilderInfo getSpawnRole(String spawnId, ParseResult result) {
		// Parses the id with the same role argument type the built-in NPC command uses, writing
		// any failure into result.
		return NPCCommand.NPC_ROLE.parse(spawnId, result);
	}

	/**
	 * Picks a point in the ring around basePos; x and z are floored to whole blocks. The bounded
	 * nextDouble throws IllegalArgumentException when radiusMin is not below radiusMax, and spawn
	 * catches it.
	 */
	private Vector3d getRandomSpawnPointAt(Vector3d basePos, float radiusMin, float radiusMax, Boolean spawnOnGround) {
		Random rnd = com.galvavex.chaos_tricks_integration_plugin.util.RandomUtil.random;
		double angle = rnd.nextDouble(-Math.PI, Math.PI);
		double radius = rnd.nextDouble(radiusMin, radiusMax);

		double x = basePos.getX();
		double y = basePos.getY();
		double z = basePos.getZ();

		Vector3d result = new Vector3d();
		// Example: base x 10.4, angle 0, radius 5 gives floor(15.4) = 15.
		result.x = Math.floor(x + radius * Math.cos(angle));
		result.z = Math.floor(z + radius * Math.sin(angle));
		result.y = y;

		// On ground adds 0.1 above the computed height; otherwise the NPC starts between 5 and 7
		// blocks higher.
		result.y += spawnOnGround ? 0.1 : rnd.nextDouble() * 2 + 5;

		return result;
	}

	/**
	 * Places the point forwardOffset blocks along the flat look direction, floored to whole blocks
	 * like a ring spawn; the height rule matches getRandomSpawnPointAt.
	 */
	private Vector3d getOnFaceSpawnPointAt(Vector3d basePos, Vector3d forward, float forwardOffset, boolean spawnOnGround) {
		Random rnd = com.galvavex.chaos_tricks_integration_plugin.util.RandomUtil.random;

		double x = basePos.getX();
		double y = basePos.getY();
		double z = basePos.getZ();

		Vector3d result = new Vector3d();
		Vector3d nf = forward.normalize();
		// Example: player at x 10.4 looking along +x with offset 2 gives floor(12.4) = 12.
		result.x = Math.floor(x + nf.x * forwardOffset);
		result.z = Math.floor(z + nf.z * forwardOffset);
		// The forward vector has y set to 0 by the caller, so y keeps the value computed from the
		// player's feet, as in a ring spawn.
		result.y = y + nf.y * forwardOffset;

		result.y += spawnOnGround ? 0.1 : rnd.nextDouble() * 2 + 5;

		return result;
	}

	/**
	 * The first constructor argument of each field runs 0 through 17 in field order; the second is
	 * its default.
	 */
	private static class SpawnParameters extends BaseParameterContainer {
		/// каким npc спавним. строка
		public StringParam npcId = new StringParam(0, "");

		/// сколько npc спавним
		public FloatParam count = new FloatParam(1, 1);

		/// минимальное расстояние от позиции игрока до позиции npc
		public FloatParam rMin = new FloatParam(2, 0);

		/// максимальное расстояние от позиции игрока до позиции npc
		public FloatParam rMax = new FloatParam(3, 8);

		/// сколько смещаем спавн npc вверх
		public FloatParam offsetY = new FloatParam(4, 0);

		/// если 0 - то npc сам правильно заскейлится.
		/// если >0 - то отскейлим в указанное значение
		public FloatParam scale = new FloatParam(5, 1);

		/// какая скорость дана npc
		public FloatParam speed = new FloatParam(6, 1);

		/// спавним npc только перед мордой игрока?
		public BooleanParam facingSpawn = new BooleanParam(7, false);

		/// заморозить npc после спавна?
		public BooleanParam frozen = new BooleanParam(8, false);

		/// повернуться мордой npc в сторону игрока?
		public BooleanParam facingRot = new BooleanParam(9, true);

		/// куда спавним npc: на землю или в воздух?
		public BooleanParam onGround = new BooleanParam(10, true);

		/// спавним рандомную скин?
		public BooleanParam randomModel = new BooleanParam(11, false);

		/// не ограничиваем scale для npc с их минимальным и максимальным размерами?
		public BooleanParam bypassScaleLimits = new BooleanParam(12, true);

		/// задержка спавна в мс
		public FloatParam delay = new FloatParam(13, 0);

		/// какие партиклы запустить при спавне
		public StringParam particleEffect = new StringParam(14, "");

		/// какой звук запустить при спавне
		public StringParam soundEffect = new StringParam(15, "");

		/// категория звука при спавне
		public StringParam soundEffectCategory = new StringParam(16, "SFX");
		/// все ли игроки услышат звук при спавне
		public BooleanParam soundEffectFlagAll = new BooleanParam(17, true);
	}

	/**
	 * Built once in run and shared read-only by every target and every spawned NPC.
	 */
	private static class SpawnData {
		public SpawnParameters params;
		public BuilderInfo builderInfo;
		public NPCPlugin npcPlugin;
	}

	/**
	 * Pairs a model with an optional function that applies a skin to the spawned entity; the
	 * function stays null for role models.
	 */
	private static class ModelData {
		public Model model;
		public TriConsumer<NPCEntity, Ref<EntityStore>, Store<EntityStore>> skinApplyingFunction;

		public ModelData() {
		}

		public ModelData(Model model) {
			this.model = model;
		}

		/**
		 * A model without a bounding box counts as starting at height 0, so the feet height in
		 * innerSpawn is used unchanged.
		 */
		public double getModelMinY() {
			Box box = model.getBoundingBox();
			if (box == null) {
				return 0;
			}
			return box.min.y;
		}
	}
}
