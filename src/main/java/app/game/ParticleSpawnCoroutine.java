/*
 * Builds a particle effect once when run as a coroutine body. It loads a texture and computes 501
 * transform matrices spread along x with random height and size. It hands them, with the sprite
 * meshes, to a MeshLoadTask launched asynchronously, then adds three RenderNodes sharing that
 * model to the effects list. The sprites and effects lists belong to the caller, and effects is
 * modified in place.
 */
package app.game;

import android.opengl.GLES20;
import app.appset.SharedHelper;
import app.render.AsyncRunner;
import app.render.BufferedRenderer;
import app.render.GlTexture;
import app.render.Mesh;
import app.render.MeshLoadTask;
import app.render.Model3D;
import app.render.RenderNode;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import math.MatrixUtil;
import game.WorldRenderer;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParticleSpawnCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List sprites;
    public final WorldRenderer owner;
    public final ArrayList effects;

    public ParticleSpawnCoroutine(WorldRenderer gameRenderer, List list, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.owner = gameRenderer;
        this.sprites = list;
        this.effects = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        List list = this.sprites;
        ArrayList arrayList = this.effects;
        ParticleSpawnCoroutine particleSpawnCoroutine = new ParticleSpawnCoroutine(owner, list, arrayList, continuation);
        return particleSpawnCoroutine;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // invokeSuspend never suspends here, so the whole body runs to completion inside this call
        // and Unit is returned.
        ParticleSpawnCoroutine particleSpawnCoroutine = (ParticleSpawnCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        particleSpawnCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);

        // sqrt(2) is about 1.414, so the 0.1 floor never applies with these constants.
        float spacing = (float) Math.sqrt(4 / 2.0f); if (spacing < 0.1f) {spacing = 0.1f;}
        GlTexture texture = SharedHelper.createTextureFromArgs(owner.getMyRenderer().textures, 2131099796, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, 0, 0, 56);
        // IntRange is inclusive, giving 501 entries for indices 0 to 500.
        kotlin.ranges.IntProgression range = new kotlin.ranges.IntRange(0, 500);
        ArrayList particleTransforms = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            // The cast applies before the division, so this is float division: index 0 gives -0.5,
            // 250 gives 0.0 and 500 gives 0.5.
            float x = ((float) ((IntIterator) iterator).nextInt() / 500) + -0.5f;
            // With spacing 1.414, offsets fall in [-0.707, 0.707).
            float offsetY = (owner.getRandom().nextFloat() - 0.5f) * spacing;
            // Scale lies in [0.002, 0.0041).
            float scale = owner.getRandom().nextFloat() * 0.0021f + 0.002f;

            float[] matrix = new float[16];
            MatrixUtil.setTransform(matrix, x, offsetY, 0.0f, 0.0f, 0.0f, scale, scale, scale);
            particleTransforms.add(matrix);
        }
        ArrayList renderables = new ArrayList(CollectionsKt.collectionSizeOrDefault(sprites, 10));
        for (BufferedRenderer renderer : (Iterable<BufferedRenderer>) sprites) {renderables.add(new Mesh(renderer, 1.0f));}
        Model3D particleModel = new Model3D(owner.getMyRenderer());
        particleModel.showBackFaces = true;
        // Runs asynchronously, so the loop below proceeds without waiting for the task that
        // receives the model.
        AsyncRunner.launch(new MeshLoadTask(particleTransforms, renderables, particleModel, owner, 1));

        // i runs -1, 0, 1, placing three nodes at y = -1.414, 0 and 1.414 with the same model and
        // texture.
        for (int i = -1; i < 2; i++) {
            RenderNode particle = new RenderNode(particleModel,0, texture, 0.0f, i * spacing, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f);
            particle.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
            particle.setFrame1(1);
            effects.add(particle);
        }

        return Unit.INSTANCE;
    }
}
