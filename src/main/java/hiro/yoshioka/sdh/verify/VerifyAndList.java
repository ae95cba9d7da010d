package hiro.yoshioka.sdh.verify;

import java.util.ArrayList;

/**
 * AND条件のかたまり
 */
public class VerifyAndList extends ArrayList<VerifyOrMap>{
}
