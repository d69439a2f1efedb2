package belrifen.main;

/**
 * The settings of the decay-data programs: those of the toolkit (privavik.main.Setup), so that
 * Setup.outdir here is the toolkit's output folder.
 */
public class Setup extends privavik.main.Setup {
}
