package game8;

/**
 * One row of the member list that MenuDialog shows in mode 2, subMode 1 (PacketHandler builds one
 * per name it reads). iconIndex picks the 11 px arrow frame drawn left of the name.
 */
public final class Member {

    public byte index;

    public byte iconIndex;

    public String name;

    /**
     * Keeps the three values as given, with no checks.
     */
    public Member(byte index, byte iconIndex, String name) {
        this.index = index;
        this.iconIndex = iconIndex;
        this.name = name;
    }
}
