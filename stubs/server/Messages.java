/*
 * Stand-in for the game's server (not the real one): builds each message it sends. Every builder
 * writes the fields in exactly the order and width that the game8.PacketHandler method named in
 * its comment reads them (the number is the one game8.PacketDispatcher gives that method).
 */
package server;

import java.util.List;

public final class Messages {

    private Messages() {
    }

    /** Quality (rarity) names the client shows for items. */
    static final String[] QUALITY = {"Th\u01b0\u1eddng", "T\u1ed1t", "Hi\u1ebfm", "C\u1ef1c hi\u1ebfm", "Th\u1ea7n tho\u1ea1i"};
    /** Labels of the top-up packages (also sent in onSelfInfo for the local shop list). */
    static final String[] TOPUP = {"N\u1ea1p 10.000 xu", "N\u1ea1p 20.000 xu", "N\u1ea1p 50.000 xu"};
    /** Slots of the bag. */
    static final int BAG_SLOTS = 40;

    /** handleCredentials (1): the account's name and password. */
    static Out credentials(String user, String pass) {
        return new Out(Protocol.HANDLE_CREDENTIALS).utf(user).utf(pass);
    }

    /** onChatMessage (10): a line to the player; type 1 also goes to the message log. */
    static Out chat(String text, int type) {
        return new Out(Protocol.ON_CHAT_MESSAGE).utf(text).b(type);
    }

    /** onNotice (56): a system notice in the inbox. */
    static Out notice(String text) {
        return new Out(Protocol.ON_NOTICE).b(0).utf(text);
    }

    /**
     * onNoticeTimed (57): an event notice in the inbox for timeMs; its type names who asks (a
     * duel challenger's id), which the inbox's answer sends back (ChoiceAction 4 / 6 = 54).
     */
    static Out noticeTimed(int type, String text, int timeMs) {
        return new Out(Protocol.ON_NOTICE_TIMED).s(type).utf(text).i(timeMs);
    }

    /** showConfirm (8): OK / cancel; the client answers -32 with id and kind and 1 or 0. */
    static Out confirm(int id, int kind, String text) {
        return new Out(Protocol.SHOW_CONFIRM).s(id).b(kind).utf(text);
    }

    /** onCountdown (72): -1 shows an alert (and the start screen); n reconnects after n s. */
    static Out countdown(String text, int seconds) {
        return new Out(Protocol.ON_COUNTDOWN).utf(text).b(seconds);
    }

    /** onCharacterSetup (14): class and parts (flag 0), or open character creation (flag 1). */
    static Out characterSetup(Hero h, int flag) {
        short[] p = h != null && h.created ? h.parts() : GameData.parts(0);
        return new Out(Protocol.ON_CHARACTER_SETUP).b(h != null ? h.job : 0).s(p[0]).s(p[1]).s(p[2]).s(p[3]).b(flag);
    }

    /** onGameInit (45): game tables. */
    static Out gameInit() {
        Out o = new Out(Protocol.ON_GAME_INIT);
        o.s(0);
        // The names of the effect entries items carry (entries(): 0 attack, 1 defence, 2 health,
        // 3 mana); '#' takes the value, kind 0 shows it as a plain number.
        String[] states = {"T\u1ea5n c\u00f4ng: +#", "Ph\u00f2ng th\u1ee7: +#", "Sinh l\u1ef1c: +#", "N\u1ed9i l\u1ef1c: +#"};
        o.b(states.length);
        for (int i = 0; i < states.length; i++) {
            o.utf(states[i]).b(0).b(0);
        }
        // The item categories the auto-play panel's tab 1 lists for picking up (GameScreen.hintTexts).
        String[] tabs = {"B\u00ecnh m\u00e1u", "B\u00ecnh n\u1ed9i l\u1ef1c", "Trang b\u1ecb", "V\u1eadt ph\u1ea9m kh\u00e1c"};
        o.b(tabs.length);
        for (int i = 0; i < tabs.length; i++) {
            o.utf(tabs[i]);
        }
        o.s(40).s(40).s(20).s(10).s(100);
        o.s(0);
        o.b(5).b(0).b(1).b(2).b(3).b(4);
        // 0: no health warning (1 would have the client draw it over every screen's top line).
        o.b(0);
        o.s(0);
        return o;
    }

    /** onSkillTemplates (41): the skills of every class, then the details of the class job. */
    static Out skillTemplates(int job) {
        Out o = new Out(Protocol.ON_SKILL_TEMPLATES);
        o.b(GameData.CLASS_NAMES.length);
        for (int c = 0; c < GameData.CLASS_NAMES.length; c++) {
            o.b(GameData.SKILLS.length);
            for (int k = 0; k < GameData.SKILLS.length; k++) {
                o.s(k + 1).s(0).s(0).s(0).s(k + 1).utf("0,1,2");
            }
        }
        o.b(job);
        for (int k = 0; k < GameData.SKILLS.length; k++) {
            GameData.SkillT s = GameData.SKILLS[k];
            int l = GameData.SKILL_LEVELS;
            o.utf(s.name).b(s.kind).s(job * GameData.SKILLS.length + k).s(s.range);
            o.utf(s.name + " (" + GameData.CLASS_NAMES[job] + ")").b(l);
            for (int v = 0; v < l; v++) {
                o.b(1 + v * 5);
            }
            if (s.kind != GameData.SKILL_PASSIVE) {
                // Per level: the mana (LevelData.timings), the most targets one use hits (costs,
                // getCost) and for a self skill its amount.
                for (int v = 0; v < l; v++) {
                    o.s(s.mana[v]).s(k == 1 ? 3 : 1);
                    if (s.kind == GameData.SKILL_BUFF) {
                        o.i(10 + v * 5);
                    }
                }
            }
            o.b(0);
            // Per level: the cooldown of a quick slot with it (LevelData.getLimit), which is the
            // time a buff lasts too (the auto re-buff).
            for (int v = 0; v < l; v++) {
                o.i(s.kind == GameData.SKILL_BUFF ? s.duration : s.cooldown[v]);
            }
        }
        return o;
    }

    /** onMonsterTemplates (43): name, id, image, kind, speed, template; no sequence groups. */
    static Out monsterTemplates() {
        Out o = new Out(Protocol.ON_MONSTER_TEMPLATES);
        o.s(GameData.MONSTERS.length);
        for (int i = 0; i < GameData.MONSTERS.length; i++) {
            GameData.MonT m = GameData.MONSTERS[i];
            o.utf(m.name).s(m.sprite).s(0).b(0).s(2).b(0);
        }
        o.b(0);
        return o;
    }

    /** onSelfInfo (32): the player's own character. */
    static Out selfInfo(Hero h) {
        Out o = new Out(Protocol.ON_SELF_INFO);
        o.s(h.id).utf(h.name).i(h.hp).i(h.maxHp).i(h.mp).i(h.maxMp).b(h.job);
        o.b(0);
        o.b(h.skillLevels.length);
        for (int i = 0; i < h.skillLevels.length; i++) {
            o.b(h.skillLevels[i]);
        }
        // The level, then the experience in tenths of a percent of what the level needs.
        o.s(h.level).s(h.exp * 1000 / GameData.expForLevel(h.level));
        o.b(QUALITY.length);
        for (int i = 0; i < QUALITY.length; i++) {
            o.utf(QUALITY[i]);
        }
        // The bag's size (BattleScreen.minCount: a full bag picks nothing up, the automatic
        // potions look through this many bag slots).
        o.b(BAG_SLOTS);
        o.s(h.attack()).s(h.defense()).s(5).s(5).s(0).s(0).s(0);
        o.s(0);
        o.b(0);
        // The pickup categories ticked in the auto-play panel, as its close sent them (-59).
        o.b(h.autoSettings.length);
        for (int i = 0; i < h.autoSettings.length; i++) {
            o.b(h.autoSettings[i]);
        }
        o.s(h.clan.equals("") ? -1 : 1).s(-1).b(0).utf(h.clan);
        o.b(TOPUP.length);
        for (int i = 0; i < TOPUP.length; i++) {
            o.utf(TOPUP[i]);
        }
        // The client has five quick slots, each a skill index or -1.
        o.b(5);
        for (int i = 0; i < 5; i++) {
            int skill = i < h.quickSlots.length ? h.quickSlots[i] : -1;
            o.b(skill >= 0 && skill < GameData.SKILLS.length ? skill : -1);
        }
        // Title, PK, the pet (a monster template id or -1), the aura.
        o.s(-1).bool(h.pkMode != -1).s(h.pet).s(-1);
        o.b(0);
        o.b(0);
        return o;
    }

    /** An item in the layout of onInventory, onGift, onTrade and the others. */
    static void item(Out o, Hero.Item it) {
        itemNoGrade(o, it);
        // Its use kind (Mob.grade): 14 a health, 15 a mana potion, which the automatic potions
        // and a quick slot with the item look for (Mob.sizeA, sizeB).
        o.b(it.t.kind);
    }

    /** The item layout without the trailing grade (onTrade form 5, onStorage, onAuction, onMailbox). */
    static void itemNoGrade(Out o, Hero.Item it) {
        o.s(it.id).b(it.t.kind).s(it.t.reqLevel).b(it.t.rarity).utf(it.t.name).b(0).b(it.slot).s(it.t.id).b(0);
        o.bool(it.slot >= 0).bool(false).i(it.t.price).i(it.count);
        entries(o, it.t);
    }

    /** The effect entries of an item: 0 attack, 1 defence, 2 health, 3 mana. */
    static void entries(Out o, GameData.ItemT t) {
        int n = (t.atk > 0 ? 1 : 0) + (t.def > 0 ? 1 : 0) + (t.hp > 0 ? 1 : 0) + (t.mp > 0 ? 1 : 0);
        o.b(n);
        if (t.atk > 0) {
            o.b(0).b(0).i(t.atk).i(0);
        }
        if (t.def > 0) {
            o.b(1).b(0).i(t.def).i(0);
        }
        if (t.hp > 0) {
            o.b(2).b(0).i(t.hp).i(0);
        }
        if (t.mp > 0) {
            o.b(3).b(0).i(t.mp).i(0);
        }
    }

    /** A character's parts (look): their count, then each part. */
    private static void parts(Out o, short[] parts) {
        o.b(parts.length);
        for (int i = 0; i < parts.length; i++) {
            o.s(parts[i]);
        }
    }

    /** onInventory (25) action 0: the whole bag, then money. */
    static Out inventory(Hero h) {
        Out o = new Out(Protocol.ON_INVENTORY).b(0).s(h.bag.size());
        for (int i = 0; i < h.bag.size(); i++) {
            item(o, h.bag.get(i));
        }
        return o.l(h.gold).i(h.gems).i(0);
    }

    /** onInventory (25) action 1 (a new stack) or 2 (a changed stack). */
    static Out inventoryItem(Hero.Item it, boolean isNew) {
        Out o = new Out(Protocol.ON_INVENTORY).b(isNew ? 1 : 2);
        item(o, it);
        return o;
    }

    /** onInventory (25) action 4: money only. */
    static Out money(Hero h) {
        return new Out(Protocol.ON_INVENTORY).b(4).l(h.gold).i(h.gems).i(0);
    }

    /** onCharacterUpdate (44): parts, worn items, name, health and mana of a character. */
    static Out characterUpdate(Hero h) {
        Out o = new Out(Protocol.ON_CHARACTER_UPDATE).s(h.id);
        parts(o, h.parts());
        o.b(GameData.EQUIP_SLOTS);
        for (int i = 0; i < GameData.EQUIP_SLOTS; i++) {
            Hero.Item it = h.worn(i);
            if (it == null) {
                o.b(-1);
                continue;
            }
            o.b(it.id & 0x7f).b(it.t.rarity).s(it.t.reqLevel).utf(it.t.name).b(it.slot).s(it.t.id).b(0).b(0);
            entries(o, it.t);
            o.b(0);
        }
        return o.utf(h.name).i(h.hp).i(h.maxHp).i(h.mp).i(h.maxMp);
    }

    /** onCharacterDetails (5): the details of a character that appeared on the map, with its party's id (-1: none). */
    static Out characterDetails(Hero h, int party) {
        Out o = new Out(Protocol.ON_CHARACTER_DETAILS).s(h.id).utf(h.name).i(h.hp).i(h.maxHp).b(h.job);
        parts(o, h.parts());
        o.s(-1).i(h.mp).i(h.maxMp).bool(false).b(0).s(party).s(h.level).bool(false);
        o.b(0).s(h.clan.equals("") ? -1 : 1).s(-1).b(0).utf(h.clan);
        o.bool(h.pkMode != -1).s(h.pet).s(-1);
        return o.b(0);
    }

    /** loadMap (17): the map, its gates and rules, the player placed at (x, y). */
    static Out loadMap(GameData.MapT m, int zone, int x, int y) {
        Out o = new Out(Protocol.LOAD_MAP);
        o.s(0).b(x / 16).b(y / 16).s(m.id).utf(m.name + " - Khu " + zone);
        o.block(GameData.mapBytes(m));
        o.b(m.gates.length);
        for (int i = 0; i < m.gates.length; i++) {
            o.s(m.gates[i].x).s(m.gates[i].y).utf(m.gates[i].label);
        }
        o.bool(false).b(zone);
        o.b(0);
        o.b(0);
        return o.i(-1).bool(false);
    }

    /** addNpc (2): the map's NPCs, each with its animation bytes. */
    static Out npcs(GameData.MapT m) {
        Out o = new Out(Protocol.ADD_NPC).b(m.npcs.length);
        for (int i = 0; i < m.npcs.length; i++) {
            GameData.NpcT n = m.npcs[i];
            // An NPC with a caption (its quests' words) answers a tap with its quests, the
            // others with their menu at once.
            o.utf(n.name).utf(n.caption).utf(n.caption.equals("") ? "" : n.name).s(n.id).s(n.x).s(n.y).s(n.x).s(n.y).b(0).b(0);
            o.block(GameData.spriteBytes(24, 40));
            o.s(n.typeId).s(1).b(0);
        }
        return o;
    }

    /** updateObject (19): a character (0), monster (1) or dropped item (3, with its name). */
    static Out object(int kind, int template, int id, int x, int y, int action, String name) {
        Out o = new Out(Protocol.UPDATE_OBJECT).b(kind).s(template).s(id).s(x).s(y).b(action).b(0);
        if (kind > 2) {
            o.utf(name);
        }
        return o;
    }


    /** onRemoveObject (37): a character left the map. */
    static Out removeObject(int id) {
        return new Out(Protocol.ON_REMOVE_OBJECT).s(id);
    }

    /**
     * onPickUp (4): a character picked an object up; the object flies to it and goes
     * (PacketHandler.onPickUp -> GameScreen.replaceUnit(owner, object id, kind)).
     */
    static Out pickedUp(int owner, int kind, int id) {
        return new Out(Protocol.ON_PICK_UP).s(owner).s(kind).s(id);
    }

    /** onObjectDeath (26): kind 0 a character dies, 1 a monster vanishes, other an object goes. */
    static Out actionState(int id, int kind) {
        return new Out(Protocol.ON_OBJECT_DEATH).s(id).b(kind);
    }

    /** onDamage (20): a character hit monsters; victims are {id, damage, hp left}. */
    static Out damage(int attacker, int skill, List<int[]> victims, int attackerMp, int turn) {
        Out o = new Out(Protocol.ON_DAMAGE).s(attacker).b(skill).b(victims.size());
        for (int i = 0; i < victims.size(); i++) {
            int[] v = victims.get(i);
            o.s(v[0]).i(v[1]).i(v[2]);
        }
        return o.i(attackerMp).b(turn);
    }

    /** onAttack (21): a character hit characters. */
    static Out attack(int attacker, int skill, List<int[]> victims, int attackerHp, int attackerMp, int turn) {
        Out o = new Out(Protocol.ON_ATTACK).s(attacker).b(skill).b(victims.size());
        for (int i = 0; i < victims.size(); i++) {
            int[] v = victims.get(i);
            o.s(v[0]).i(v[1]).i(v[2]);
        }
        return o.i(attackerHp).i(attackerMp).b(turn);
    }

    /** onMonsterAction (22) stage 1: a monster hits a character. */
    static Out monsterHit(int monster, int victim, int damage, int hpLeft) {
        return new Out(Protocol.ON_MONSTER_ACTION).b(1).s(monster).i(0).b(0).b(1).s(victim).i(damage).i(hpLeft).b(0);
    }

    /**
     * onMonsterInfo (30), the answer to a monster's details (7): its id, place, home (it wanders
     * around it), health, sprite, rank (layer 0), its respawn time, shown, reach and not busy
     * (GameScreen.dispatchCommand -> Monster2.applySpawn).
     */
    static Out monsterInfo(int id, int x, int y, int hp, int sprite, int respawnMs) {
        return new Out(Protocol.ON_MONSTER_INFO).s(id).s(x).s(y).s(x).s(y).i(hp).b(sprite).b(0).i(0)
            .i(respawnMs).bool(true).b(1).bool(false);
    }

    /** onHpChange (53): health and mana of an object, with the change shown over it. */
    static Out hpChange(int id, int hp, int mp, int dHp, int dMp, int kind, String text) {
        return new Out(Protocol.ON_HP_CHANGE).s(id).i(hp).i(mp).i(dHp).i(dMp).b(kind).b(0).utf(text);
    }

    /** onExpGain (39) for the player's own level-up. */
    static Out levelUp(Hero h) {
        return new Out(Protocol.ON_EXP_GAIN).s(h.id).s(h.level).i(h.exp).utf("L\u00ean c\u1ea5p " + h.level + "!");
    }

    /** onEffectPlay (40). */
    static Out effect(int id, int type) {
        return new Out(Protocol.ON_EFFECT_PLAY).s(id).b(type);
    }

    /** onSkillCast (38): another character uses a skill. */
    static Out skillCast(int id, int skill) {
        return new Out(Protocol.ON_SKILL_CAST).s(id).b(skill);
    }

    /**
     * onBuffUpdate (51) form 1: a buff on an object for durationMs, its icon shown; the mode byte
     * after the icon's is 1: a buff does not hold its bearer still (0 makes the effect blocking,
     * MapUnit.launch, as a stun: no skill while it lasts).
     */
    static Out buff(int skill, int target, int durationMs, int amount) {
        return new Out(Protocol.ON_BUFF_UPDATE).b(1).s(skill).s(target).i(durationMs).s(1).s(amount)
            .b(0).b(0).b(0).b(0).i(0).b(1).b(0).b(1).b(0);
    }

    /** onFloatText (27): a chat line over a character. */
    static Out floatText(int id, String text) {
        return new Out(Protocol.ON_FLOAT_TEXT).s(id).utf(text).b(0);
    }

    /** onChatLine (-73): a line in the chat named name, or in the tab group when not empty. */
    static Out chatLine(String name, String text, int type, String group) {
        return new Out(Protocol.ON_CHAT_LINE).utf(name).utf(text).b(type).utf(group);
    }

    /** onTeamChange (55): an object's team (PK mode). */
    static Out team(int id, int kind, int value) {
        return new Out(Protocol.ON_TEAM_CHANGE).s(id).b(kind).b(value);
    }

    /** onNpcMenu (23) type 0: a menu row whose choice comes back as -30 (menuId, subId, row). */
    static Out menu(int menuId, int subId, String[] rows, String text) {
        return menu(0, menuId, subId, rows, text);
    }

    /** onNpcMenu (23) of a kind: 0 the row of buttons (ItemPicker), 1 the board (MenuDialog). */
    static Out menu(int kind, int menuId, int subId, String[] rows, String text) {
        Out o = new Out(Protocol.ON_NPC_MENU).b(kind).s(menuId).b(subId).b(rows.length);
        for (int i = 0; i < rows.length; i++) {
            o.utf(rows[i]).s(0);
        }
        return o.utf(text).s(0);
    }

    /** onNpcDialog (36): an NPC's words, pages split by '\b'. */
    static Out talk(int npcId, String text) {
        return new Out(Protocol.ON_NPC_DIALOG).b(npcId).utf(text);
    }

    /** onShopItems (33): a shop's goods (one tab), and the second tab that sells from the bag (1). */
    static Out shop(int shopId, int shopType, String tab, int[] goods) {
        Out o = new Out(Protocol.ON_SHOP_ITEMS).s(shopId).b(shopType).utf(tab).b(1).b(1).s(goods.length);
        return goods(o, goods);
    }

    /** The goods of a shop message, each with its price, and the message's two closing texts. */
    private static Out goods(Out o, int[] goods) {
        for (int i = 0; i < goods.length; i++) {
            GameData.ItemT t = GameData.item(goods[i]);
            o.s(t.id).b(t.kind).s(t.reqLevel).utf(t.name).b(t.rarity).b(0).b(-1).s(t.id).b(0);
            o.bool(false).bool(false).i(t.price).i(1).b(0);
            entries(o, t);
            o.b(0);
        }
        return o.utf("").utf("");
    }

    /**
     * onShopItems (33) with shop id -126: goods the client keeps (GameScreen.globalList) for the
     * shop page of its list screen's own pages; nothing is shown when it comes.
     */
    static Out keptShop(int shopType, int[] goods) {
        Out o = new Out(Protocol.ON_SHOP_ITEMS).s(-126).b(shopType).b(1).s(goods.length);
        return goods(o, goods);
    }


    /** onShopIds (65): the shops the player can open. */
    static Out shopIds() {
        // NPCs with both a menu and quests: the client offers "view" (the menu) or the quests.
        return new Out(Protocol.ON_SHOP_IDS).b(2).s(GameData.NPC_SHOP).s(GameData.NPC_ELDER);
    }

    /** onImage (35): PNG bytes of an image id. */
    static Out image(int id) {
        return new Out(Protocol.ON_IMAGE).s(id).raw(GameData.imageFor(id));
    }

    /** onBinaryImage (46): animation bytes (ids below 1000) or effect bytes. */
    static Out binary(int id) {
        byte[] data = id < 1000 ? GameData.spriteBytes(32, 32) : GameData.effectBytes();
        return new Out(Protocol.ON_BINARY_IMAGE).s(id).raw(data);
    }

    /** onSpriteTemplates (100): template parts of a monster sprite. */
    static Out templates(int id) {
        byte[] t = GameData.templateBytes(id);
        return new Out(Protocol.ON_SPRITE_TEMPLATES).b(1).i(1).s(id).block(t);
    }

    /** onListUpdate (58) form 0 (friends, rankings): characters with their state. */
    static Out players(String title, List<Hero> heroes, List<Boolean> online, String[] tabs) {
        Out o = new Out(Protocol.ON_LIST_UPDATE).b(0).utf(title).s(heroes.size());
        for (int i = 0; i < heroes.size(); i++) {
            Hero h = heroes.get(i);
            o.s(h.id).utf(h.name).b(h.level).i(h.exp).l(h.gold).b(online.get(i).booleanValue() ? 1 : 0);
            o.utf(h.clan);
            parts(o, h.parts());
        }
        o.b(tabs.length);
        for (int i = 0; i < tabs.length; i++) {
            o.utf(tabs[i]);
        }
        return o;
    }

    /** onListUpdate (58) form 1: the zones of a map and how full each is. */
    static Out zones(String title, int[] load) {
        Out o = new Out(Protocol.ON_LIST_UPDATE).b(1).utf(title).s(load.length);
        for (int i = 0; i < load.length; i++) {
            // How full, as a level 0..3: the frame of the status strip the client draws.
            o.utf("Khu " + (i + 1)).b(Math.min(load[i], 3));
        }
        return o.b(0);
    }

    /** onPartyOrFriendInvite (59) form 0: the party, its leader first. */
    static Out party(String leader, List<Hero> members) {
        Out o = new Out(Protocol.ON_PARTY_OR_FRIEND_INVITE).b(0).utf(leader).b(members.size());
        for (int i = 0; i < members.size(); i++) {
            Hero h = members.get(i);
            o.utf(h.name).s(h.id).utf(GameData.CLASS_NAMES[h.job]).b(h.level);
        }
        return o;
    }

    /** onPartyOrFriendInvite (59) form 1: a friend invitation, in the inbox (answered there with 101 [1|2, from]). */
    static Out friendInvite(String from) {
        return new Out(Protocol.ON_PARTY_OR_FRIEND_INVITE).b(1).utf(from);
    }

    /** onAlert (47): an alert. */
    static Out alert(String text) {
        return new Out(Protocol.ON_ALERT).utf(text).utf("");
    }

    /** onAlert (47) with a link: the info panel (its OK opens the link). */
    static Out info(String text, String link) {
        return new Out(Protocol.ON_ALERT).utf(text).utf(link);
    }

    /**
     * onVerifyPrompt (11): an input form of one field per label (kind 0 text, 2 password). The
     * client shows question on its send button and title over the form; it answers -31 with id,
     * type and the fields' texts.
     */
    static Out form(int id, int type, String question, String[] labels, int[] kinds, String title) {
        Out o = new Out(Protocol.ON_VERIFY_PROMPT).s(id).b(type).utf(question).b(labels.length);
        for (int i = 0; i < labels.length; i++) {
            o.utf(labels[i]).b(kinds[i]);
        }
        return o.utf(title).utf("");
    }

    /** onClan (76) form 1: an invitation to a clan, in the inbox. */
    static Out clanInvite(String from) {
        return new Out(Protocol.ON_CLAN).b(1).utf(from);
    }

    /** onSkillGroups (69): a board of titled groups of lines. */
    static Out board(String title, String[] groups, String[][] lines) {
        Out o = new Out(Protocol.ON_SKILL_GROUPS).utf(title).b(groups.length);
        for (int i = 0; i < groups.length; i++) {
            o.utf(groups[i]).b(lines[i].length);
            for (int k = 0; k < lines[i].length; k++) {
                o.utf(lines[i][k]);
            }
        }
        return o.s(0);
    }

    /**
     * onGift (73) with the gift's id (0: already given): the inbox entry, whose box
     * (game8.ListScreen) claims it with request 63 and the id.
     */
    static Out gift(int id, Hero.Item it, String from, String text) {
        Out o = new Out(Protocol.ON_GIFT).i(id).utf(from).utf(text).utf(text);
        item(o, it);
        return o;
    }

    /** onItemsReceived (62): items received, shown with a message. */
    static Out received(String text, GameData.ItemT t, int count) {
        return new Out(Protocol.ON_ITEMS_RECEIVED).b(1).utf(text).s(t.id).b(0).i(count);
    }

    /**
     * onItemBrowser (74): the item browser (game8.MenuScreen3): each item with its price and
     * the character's look wearing it (the preview); buying one sends -124 with its id.
     */
    static Out offers(Hero h, int[] goods) {
        Out o = new Out(Protocol.ON_ITEM_BROWSER).b(goods.length);
        short[] look = h.parts();
        for (int i = 0; i < goods.length; i++) {
            GameData.ItemT t = GameData.item(goods[i]);
            o.s(t.id).utf(t.name).s(t.reqLevel).b(t.rarity).s(t.id).b(0).i(t.price).b(0);
            entries(o, t);
            o.b(0);
            parts(o, look);
            o.b(0);
        }
        return o;
    }

    /**
     * onQuestLists (34): one of the quest lists (0 offered, 1 ready to hand in, 2 in progress; see
     * GameData.QuestT), then the quest log: the categories with every quest and its status (0 not
     * taken, 1 in progress, 2 ready to hand in, 3 handed in).
     */
    static Out quests(int type, Hero h) {
        GameData.QuestT[] all = GameData.QUESTS;
        boolean[] listed = new boolean[all.length];
        int n = 0;
        for (int i = 0; i < all.length; i++) {
            int st = h.questState[i];
            boolean done = h.questProgress[i] >= all[i].kills;
            listed[i] = type == 0 ? st == 0 : type == 1 ? st == 1 && done : st == 1 && !done;
            n += listed[i] ? 1 : 0;
        }
        Out o = new Out(Protocol.ON_QUEST_LISTS).b(type).b(n);
        for (int i = 0; i < all.length; i++) {
            GameData.QuestT q = all[i];
            if (!listed[i]) {
                continue;
            }
            o.s(q.id).b(0).utf(q.name);
            if (type == 0) {
                // State 3: the level suffices and finishing the pages takes the quest.
                o.b(q.npc).utf(q.offer).b(h.level >= q.minLevel ? 3 : 1).b(0);
            } else if (type == 1) {
                o.b(q.npc).utf(q.report).utf(q.name).utf("");
            } else {
                o.b(1).utf(questProgress(h, i)).b(q.npc).b(0).utf("");
            }
        }
        o.b(GameData.QUEST_CATEGORIES.length);
        for (int c = 0; c < GameData.QUEST_CATEGORIES.length; c++) {
            int k = 0;
            for (int i = 0; i < all.length; i++) {
                k += all[i].category == c ? 1 : 0;
            }
            o.utf(GameData.QUEST_CATEGORIES[c]).b(k);
            for (int i = 0; i < all.length; i++) {
                GameData.QuestT q = all[i];
                if (q.category != c) {
                    continue;
                }
                int st = h.questState[i];
                int status = st == 0 ? 0 : st == 2 ? 3 : h.questProgress[i] >= q.kills ? 2 : 1;
                String hint = status == 1 || status == 2 ? q.log + "\n" + questProgress(h, i) : q.log;
                o.utf(q.name).utf(hint).s(q.npc).b(status).b(0).s(0);
            }
        }
        return o;
    }

    static String questProgress(Hero h, int index) {
        GameData.QuestT q = GameData.QUESTS[index];
        return "\u0110\u00e3 h\u1ea1: " + Math.min(h.questProgress[index], q.kills) + "/" + q.kills + " " + GameData.monster(q.monster).name;
    }

    /**
     * onPetAttack (79): a character's pet acts (action 0: it bites) on targets, each {id, kind,
     * damage shown, health left}, from range.
     */
    static Out petHit(int owner, int action, List<int[]> targets, int range) {
        Out o = new Out(Protocol.ON_PET_ATTACK).s(owner).b(action).b(targets.size());
        for (int i = 0; i < targets.size(); i++) {
            int[] t = targets.get(i);
            o.s(t[0]).b(t[1]).i(t[2]).i(t[3]);
        }
        return o.s(range);
    }


    /** onTrade (75) form 4: the trade partner; form 0: the player's own goods for the trade. */
    static Out tradePartner(Hero partner, int tradeId) {
        return new Out(Protocol.ON_TRADE).b(4).utf(partner.name).i((int) Math.min(partner.gold, Integer.MAX_VALUE)).b(partner.level).s(tradeId);
    }

    static Out tradeGoods(Hero h) {
        Out o = new Out(Protocol.ON_TRADE).b(0).s(0);
        int n = Math.min(h.bag.size(), 255);
        o.b(n);
        for (int i = 0; i < n; i++) {
            item(o, h.bag.get(i));
            o.b(h.bag.get(i).slot);
        }
        return o;
    }

    /** onTrade (75) form 3: the player's own goods again, each with its trade slot or -1. */
    static Out tradeOwn(Hero h, Hero.Item[] offer) {
        Out o = new Out(Protocol.ON_TRADE).b(3);
        int n = Math.min(h.bag.size(), 255);
        o.b(n);
        for (int i = 0; i < n; i++) {
            Hero.Item it = h.bag.get(i);
            item(o, it);
            int slot = -1;
            for (int k = 0; k < offer.length; k++) {
                if (offer[k] == it) {
                    slot = k;
                }
            }
            o.b(slot);
        }
        return o;
    }

    /** onTrade (75) form 5: what the partner offers. */
    static Out tradeOffer(Hero.Item[] offer) {
        int n = 0;
        for (int i = 0; i < offer.length; i++) {
            n += offer[i] != null ? 1 : 0;
        }
        Out o = new Out(Protocol.ON_TRADE).b(5).b(n);
        for (int i = 0; i < offer.length; i++) {
            if (offer[i] != null) {
                itemNoGrade(o, offer[i]);
            }
        }
        return o;
    }

    /** onStorage (77) form 0: the chest (capacity, items with their chest slots). */
    static Out storage(Hero h, int capacity) {
        Out o = new Out(Protocol.ON_STORAGE).b(0).b(capacity).b(h.storage.size());
        for (int i = 0; i < h.storage.size(); i++) {
            itemNoGrade(o, h.storage.get(i));
            o.b(i);
        }
        return o;
    }

    /** onAuction (80) form 0: one page of a tab of goods on sale, and the player's gold. */
    static Out auction(int tab, int pages, List<Hero.Item> goods, long gold) {
        Out o = new Out(Protocol.ON_AUCTION).b(0).b(tab).b(pages).b(goods.size());
        for (int i = 0; i < goods.size(); i++) {
            itemNoGrade(o, goods.get(i));
            o.b(i);
        }
        return o.i((int) Math.min(gold, Integer.MAX_VALUE));
    }

    /** onMailbox (82) form 0: no price list, then the mail's items (-1: none). */
    static Out mailbox(Hero h) {
        Out o = new Out(Protocol.ON_MAILBOX).b(0).b(0);
        if (h.mail.isEmpty()) {
            return o.b(-1);
        }
        o.b(h.mail.size());
        for (int i = 0; i < h.mail.size(); i++) {
            itemNoGrade(o, h.mail.get(i));
        }
        return o;
    }

    /** onTrade (75) form 6: the trade window closes. */
    static Out tradeClose() {
        return new Out(Protocol.ON_TRADE).b(6);
    }

    /** onClan (76) form -1: the clan's board, members, member actions and command buttons. */
    static Out clan(String name, List<Hero> members, List<Boolean> online) {
        Out o = new Out(Protocol.ON_CLAN).b(-1);
        o.b(1).utf(name).b(1).utf("Th\u00e0nh vi\u00ean: " + members.size());
        o.b(members.size());
        for (int i = 0; i < members.size(); i++) {
            Hero h = members.get(i);
            o.utf(h.name).b(h.level).utf(name).i(0).b(online.get(i).booleanValue() ? 1 : 0).s(i == 0 ? 0 : 1);
        }
        // The member actions (a member card tapped twice; each answers 66 [15, row]) and the
        // command buttons under the cards (66 [14, button]).
        o.b(1).utf("Tr\u1ee5c xu\u1ea5t");
        return o.b(1).utf("R\u1eddi bang");
    }

    /** onTimer (61): a countdown over the screen (0 seconds removes it). */
    static Out timer(String text, int seconds) {
        return new Out(Protocol.ON_TIMER).b(0).s(0).utf(text).i(seconds);
    }

    /** onEventFlag (83). */
    static Out eventFlag(boolean on) {
        return new Out(Protocol.ON_EVENT_FLAG).bool(on);
    }
}
