package game8;

/**
 * Element type of TemplateCache.parts. No package holds this class and nothing in the game
 * creates or reads one, so it has no members.
 */
public final class Part {
}
