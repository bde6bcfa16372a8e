// Stand-in game: the world verbs (attack, interact, toss, portal, spawn, explode, grief, piston) and the mod blocks they meet.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;
import net.neoforged.neoforge.event.level.PistonEvent;

final class WorldVerbs {
	/** Explosion radius, for blocks and entities alike. */
	private static final float BLAST = 3.0F;
	/** The entity kinds the protection handlers tell apart; a wolf spawns tamed by the acting player. */
	private static final Map<String, Class<? extends Entity>> KINDS = new LinkedHashMap<>();

	static {
		KINDS.put("pig", Pig.class);
		KINDS.put("cow", Cow.class);
		KINDS.put("zombie", Zombie.class);
		KINDS.put("creeper", Creeper.class);
		KINDS.put("horse", AbstractHorse.class);
		KINDS.put("camel", Camel.class);
		KINDS.put("strider", Strider.class);
		KINDS.put("wolf", TamableAnimal.class);
		KINDS.put("boat", Boat.class);
		KINDS.put("minecart", AbstractMinecart.class);
		KINDS.put("painting", HangingEntity.class);
		KINDS.put("falling_block", Entity.class);
	}

	private final Game game;

	private WorldVerbs(Game game) {
		this.game = game;
	}

	static void register(Game game) {
		// Blocks of other mods that the protection rules recognise by name or tag.
		Blocks.register("waystones:waystone", new Block(true));
		Blocks.register("furniture:oak_chair", new Block(true));
		Blocks.register("furniture:cushion", new Block(true).tag(TagKey.create(BuiltInRegistries.BLOCK.key(),
				ResourceLocation.parse("furniture:seats"))));
		Blocks.register("tdeconemy:shop_sign", new WallSignBlock());
		WorldVerbs verbs = new WorldVerbs(game);
		game.verbs.put("attack", verbs::attack);
		game.verbs.put("interact", verbs::interact);
		game.verbs.put("toss", args -> verbs.toss());
		game.verbs.put("portal", verbs::portal);
		game.verbs.put("spawn", verbs::spawn);
		game.verbs.put("explode", verbs::explode);
		game.verbs.put("grief", verbs::grief);
		game.verbs.put("piston", verbs::piston);
	}

	private String actorName() {
		return game.actor.getGameProfile().getName();
	}

	/** attack MOB|PLAYER [arrow|wolf]: a melee hit, an arrow shot by the player, or the player's tamed wolf biting. */
	private void attack(String[] args) {
		Entity target = nearest(args[0], game.actor.position());
		String by = args.length > 1 ? args[1] : "hand";
		DamageSource source;
		switch (by) {
			case "hand" -> {
				if (game.report(NeoForge.EVENT_BUS.post(new AttackEntityEvent(game.actor, target)))) {
					return;
				}
				source = new DamageSource(game.actor, game.actor);
			}
			case "arrow" -> {
				Projectile arrow = new Projectile(game.actor.level(), game.actor);
				arrow.setPos(target.getX(), target.getY(), target.getZ());
				if (game.report(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, new EntityHitResult(target))))) {
					return;
				}
				source = new DamageSource(arrow, game.actor);
			}
			case "wolf" -> {
				Entity wolf = game.actor.level().entities().stream()
						.filter(entity -> entity instanceof TamableAnimal pet && pet.getOwner() == game.actor)
						.min(Comparator.comparingDouble(entity -> distance(entity.position(), target.position())))
						.orElseThrow(() -> new IllegalArgumentException(actorName() + " has no tamed wolf"));
				source = new DamageSource(wolf, wolf);
			}
			default -> throw new IllegalArgumentException("Attack with hand, arrow or wolf, not " + by);
		}
		if (!(target instanceof LivingEntity living)) {
			target.discard();
			game.out.println(actorName() + " broke " + describe(target));
			return;
		}
		if (!game.report(NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(living, source)))) {
			game.out.println(describe(target) + " was hurt by " + describe(source.getDirectEntity()));
		}
	}

	/** interact MOB|PLAYER: the click at a point on the entity, then, unless that took the action, the plain interaction. */
	private void interact(String[] args) {
		Entity target = nearest(args[0], game.actor.position());
		PlayerInteractEvent.EntityInteractSpecific specific = NeoForge.EVENT_BUS.post(
				new PlayerInteractEvent.EntityInteractSpecific(game.actor, InteractionHand.MAIN_HAND, target));
		InteractionResult result = specific.getCancellationResult();
		if (game.report(specific) && (result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME)) {
			return;
		}
		if (!game.report(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(game.actor, InteractionHand.MAIN_HAND, target)))) {
			game.out.println(actorName() + " interacted with " + describe(target));
		}
	}

	/** toss: the held stack leaves the hand as an item entity; a cancelled toss removes the entity again. */
	private void toss() {
		ServerPlayer player = game.actor;
		ItemStack stack = player.getMainHandItem();
		if (stack.isEmpty()) {
			game.out.println(actorName() + " holds nothing to drop");
			return;
		}
		player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		game.attachClient();
		ItemEntity dropped = new ItemEntity(player.level(), player.getX(), player.getY() + 1.3D, player.getZ(), stack);
		boolean kept = game.report(NeoForge.EVENT_BUS.post(new ItemTossEvent(dropped, player)));
		if (!kept && !dropped.getItem().isEmpty()) {
			player.level().addFreshEntity(dropped);
			game.out.println(actorName() + " dropped " + dropped.getItem() + " at " + Game.pos(dropped.blockPosition()));
		}
		game.out.println(actorName() + "'s inventory holds " + player.getInventory().countItem(stack.getItem()) + " " + stack.getItem());
	}

	/** portal DIMENSION: asks to travel; if allowed the player moves to the same place in that dimension. */
	private void portal(String[] args) {
		ServerLevel target = game.level(args[0]);
		ServerPlayer player = game.actor;
		if (game.report(NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(player)))) {
			return;
		}
		// The player keeps the same coordinates in the target level. Minecraft instead scales x
		// and z by the two dimensions' coordinate scales, so a trip between the Overworld and the
		// Nether divides or multiplies them by eight.
		player.level().entities().remove(player);
		player.setLevel(target);
		target.addFreshEntity(player);
		game.attachClient();
		game.out.println(actorName() + " travelled to " + target.dimension().location());
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
	}

	/** spawn MOB X Y Z [command]: a natural spawn, or one by command; mobs are finalised first and may be refused. */
	private void spawn(String[] args) {
		BlockPos pos = Game.pos(args, 1);
		boolean command = args.length > 4 && args[4].equals("command");
		ServerLevel level = game.actor.serverLevel();
		Entity entity = create(args[0], level);
		entity.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
		if (entity instanceof Mob) {
			FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(level, entity.getX(), entity.getY(), entity.getZ(),
					command ? MobSpawnType.COMMAND : MobSpawnType.NATURAL));
			if (event.isSpawnCancelled()) {
				game.out.println("cancelled");
				return;
			}
		}
		if (entity instanceof TamableAnimal pet) {
			pet.tame(game.actor);
		}
		level.addFreshEntity(entity);
		game.out.println("Spawned " + describe(entity) + (entity instanceof TamableAnimal ? " tamed by " + actorName() : ""));
	}

	/** explode X Y Z [MOB]: an explosion, by the nearest such mob within the blast or one spawned there. */
	private void explode(String[] args) {
		BlockPos pos = Game.pos(args, 0);
		Level level = game.actor.level();
		Vec3 center = new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
		Entity source = null;
		boolean breaksBlocks = true;
		if (args.length > 3) {
			source = level.entities().stream().filter(entity -> isKind(entity, args[3]) && distance(entity.position(), center) <= BLAST)
					.min(Comparator.comparingDouble(entity -> distance(entity.position(), center))).orElse(null);
			if (source == null) {
				source = create(args[3], level);
				source.setPos(center.x(), pos.getY(), center.z());
				level.addFreshEntity(source);
			}
			// A mob's blast breaks blocks only where the mob may grief.
			if (source instanceof Mob) {
				breaksBlocks = NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(source, true)).canGrief();
				if (!breaksBlocks) {
					game.out.println("Mob griefing refused: the blast keeps every block");
				}
			}
		}
		Explosion explosion = new Explosion(level, source, center.x(), center.y(), center.z(), BLAST);
		boolean started = !game.report(NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(level, explosion)));
		if (source instanceof Creeper) {
			source.discard();
		}
		if (!started) {
			return;
		}
		int reach = (int) Math.ceil(BLAST);
		List<BlockPos> blocks = new ArrayList<>();
		for (int x = -reach; x <= reach; x++) {
			for (int y = -reach; y <= reach; y++) {
				for (int z = -reach; z <= reach; z++) {
					BlockPos at = pos.offset(x, y, z);
					// Blocks are chosen as every non-air block whose centre lies within BLAST of
					// the centre, with no rays and no blast resistance. This is unlike Minecraft,
					// whose explosions cast rays that weaken randomly and by each block's
					// resistance. Here the block at offset (3, 0, 0) has its centre exactly 3.0
					// away and is taken, while the one at (3, 1, 0), about 3.16 away, is left,
					// whatever either block is made of.
					if (breaksBlocks && !level.getBlockState(at).isAir()
							&& distance(new Vec3(at.getX() + 0.5D, at.getY() + 0.5D, at.getZ() + 0.5D), center) <= BLAST) {
						blocks.add(at);
					}
				}
			}
		}
		Entity blaster = source;
		List<Entity> entities = level.entities().stream()
				.filter(entity -> entity != blaster && distance(entity.position(), center) <= BLAST).toList();
		ExplosionEvent.Detonate detonate = NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, explosion, blocks, entities));
		for (BlockPos at : blocks) {
			BlockState state = level.getBlockState(at);
			boolean destroyed = detonate.getAffectedBlocks().contains(at);
			if (destroyed) {
				level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState());
			}
			game.out.println((destroyed ? "Destroyed " : "Kept ") + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + Game.pos(at));
		}
		for (Entity entity : entities) {
			if (!detonate.getAffectedEntities().contains(entity)) {
				game.out.println("Spared " + describe(entity));
				continue;
			}
			double distance = distance(entity.position(), center);
			// The strength falls linearly from 1 at the centre to 0 at BLAST and ignores how much
			// of the entity the blast can see, unlike Minecraft, which scales by twice the radius
			// and by that exposure. For example, an entity 1.5 blocks straight above the centre
			// gets the push (0, 0.50, 0) before the knockback event.
			double strength = 1.0D - distance / BLAST;
			Vec3 push = distance == 0 ? new Vec3(0, strength, 0) : new Vec3((entity.getX() - center.x()) / distance * strength,
					(entity.getY() - center.y()) / distance * strength, (entity.getZ() - center.z()) / distance * strength);
			Vec3 knockback = NeoForge.EVENT_BUS.post(new ExplosionKnockbackEvent(level, explosion, entity, push)).getKnockbackVelocity();
			game.out.println(String.format(Locale.ROOT, "Hit %s, knockback (%.2f, %.2f, %.2f)", describe(entity), knockback.x(), knockback.y(), knockback.z()));
		}
	}

	/** grief MOB X Y Z [BLOCK]: the nearest such entity places BLOCK there, or without BLOCK destroys the block there. */
	private void grief(String[] args) {
		BlockPos pos = Game.pos(args, 1);
		Entity entity = nearest(args[0], new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D));
		Level level = entity.level();
		if (entity instanceof Mob && !NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(entity, true)).canGrief()) {
			game.out.println("Mob griefing refused");
			return;
		}
		if (args.length > 4) {
			if (!game.report(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, entity)))) {
				Game.setBlock(level, pos, args[4]);
				game.out.println(describe(entity) + " placed " + level.getBlockState(pos) + " at " + Game.pos(pos));
			}
			return;
		}
		if (!(entity instanceof LivingEntity living)) {
			throw new IllegalArgumentException("Only living entities destroy blocks");
		}
		BlockState state = level.getBlockState(pos);
		if (!game.report(NeoForge.EVENT_BUS.post(new LivingDestroyBlockEvent(living, pos)))) {
			level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
			game.out.println(describe(entity) + " destroyed " + state + " at " + Game.pos(pos));
		}
	}

	/** piston X Y Z DIRECTION: a piston there extends that way, pushing the line in front and breaking what cannot be pushed. */
	private void piston(String[] args) {
		BlockPos pos = Game.pos(args, 0);
		Direction direction = Direction.valueOf(args[3].toUpperCase(Locale.ROOT));
		Level level = game.actor.level();
		PistonStructureResolver structure = new PistonStructureResolver(level, pos, direction, true);
		if (game.report(NeoForge.EVENT_BUS.post(new PistonEvent.Pre(level, pos, direction, structure)))) {
			return;
		}
		if (!structure.resolve()) {
			game.out.println("The piston cannot push that many blocks");
			return;
		}
		for (BlockPos broken : structure.getToDestroy()) {
			game.out.println("Broke " + level.getBlockState(broken) + " at " + Game.pos(broken));
			level.setBlockAndUpdate(broken, Blocks.AIR.defaultBlockState());
		}
		List<BlockPos> pushed = structure.getToPush();
		for (int index = pushed.size() - 1; index >= 0; index--) {
			BlockPos from = pushed.get(index);
			BlockState state = level.getBlockState(from);
			level.setBlockAndUpdate(from.relative(direction), state);
			level.setBlockAndUpdate(from, Blocks.AIR.defaultBlockState());
			game.out.println("Pushed " + state + " from " + Game.pos(from) + " to " + Game.pos(from.relative(direction)));
		}
		game.out.println("The piston at " + Game.pos(pos) + " extended " + direction.getName());
	}

	/**
	 * After the use-item-on-block phases: an item whose use-on hook passes (a bucket, a boat) is then used on its own,
	 * as the client follows up, with the player looking at the clicked block.
	 */
	static void afterBlockPhases(Game game, UseOnContext context) {
		ServerPlayer player = game.actor;
		BlockPos pos = context.getClickedPos();
		ItemStack stack = context.getItemInHand();
		if (!stack.isEmpty() && stack.getItem().useOn(context) == InteractionResult.PASS) {
			Vec3 eye = player.getEyePosition();
			Vec3 look = new Vec3(pos.getX() + 0.5D - eye.x(), pos.getY() + 0.5D - eye.y(), pos.getZ() + 0.5D - eye.z());
			double length = distance(look, Vec3.ZERO);
			Vec3 view = player.getViewVector(1.0F);
			player.setViewVector(new Vec3(look.x() / length, look.y() / length, look.z() / length));
			boolean cancelled = game.report(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)));
			player.setViewVector(view);
			if (cancelled) {
				return;
			}
		}
		game.out.println("Used " + stack + " on " + player.level().getBlockState(pos) + " at " + Game.pos(pos));
	}

	/** The nearest entity of that kind, or the online player of that name, in the acting player's level. */
	private Entity nearest(String kind, Vec3 from) {
		ServerPlayer named = game.server.getPlayerList().getPlayerByName(kind);
		if (named != null) {
			return named;
		}
		kind(kind);
		return game.actor.level().entities().stream().filter(entity -> isKind(entity, kind))
				.min(Comparator.comparingDouble(entity -> distance(entity.position(), from)))
				.orElseThrow(() -> new IllegalArgumentException("No " + kind + " in " + game.actor.level().dimension().location()));
	}

	private static Class<? extends Entity> kind(String kind) {
		Class<? extends Entity> type = KINDS.get(kind);
		if (type == null) {
			throw new IllegalArgumentException("Unknown entity " + kind + "; entities: " + String.join(", ", KINDS.keySet()));
		}
		return type;
	}

	private static boolean isKind(Entity entity, String kind) {
		return entity.getClass() == kind(kind);
	}

	private static Entity create(String kind, Level level) {
		try {
			return kind(kind).getConstructor(Level.class).newInstance(level);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Cannot create " + kind, exception);
		}
	}

	private static String describe(Entity entity) {
		if (entity instanceof Player player) {
			return player.getGameProfile().getName();
		}
		String name = entity instanceof Projectile ? "arrow" : KINDS.entrySet().stream().filter(entry -> entry.getValue() == entity.getClass())
				.map(Map.Entry::getKey).findFirst().orElse(entity.getClass().getSimpleName());
		return name + " at " + Game.pos(entity.blockPosition());
	}

	private static double distance(Vec3 a, Vec3 b) {
		return Math.sqrt((a.x() - b.x()) * (a.x() - b.x()) + (a.y() - b.y()) * (a.y() - b.y()) + (a.z() - b.z()) * (a.z() - b.z()));
	}
}
