"""Developer tool (not part of the build): the compile engine behind trycompile, globalfix and integrate.
Kotlin first (kotlinc), then javac; a fixpoint drops failing candidates until the rest compiles."""
import os,re,subprocess,sys,collections,shutil
root=os.environ.get('ROOT','/work/main')
TOPS=['001_zaltatro/src/main/java','002_com/src/main/java']
OWN=['app/src/main/java','stubs/src/main/java']
import glob
def cp():
    # the app's compile+test class path, written once by Maven (run `mvn -B install -DskipTests` first)
    if not os.path.exists('/tmp/cp.txt'):
        subprocess.run(['mvn','-B','-q','-pl','app','-am','dependency:build-classpath','-Dmdep.outputFile=/tmp/cp.txt',
                        '-Dmdep.includeScope=test'],cwd='/work/main',check=True)
    return open('/tmp/cp.txt').read().strip()
def kcp():
    # the Kotlin compiler that kotlin-maven-plugin downloaded
    m=os.path.expanduser('~/.m2/repository/org/jetbrains')
    jars=[m+'/kotlin/kotlin-compiler-embeddable/2.2.21/kotlin-compiler-embeddable-2.2.21.jar',
          m+'/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar',m+'/kotlin/kotlin-script-runtime/2.2.21/kotlin-script-runtime-2.2.21.jar',
          m+'/kotlin/kotlin-daemon-embeddable/2.2.21/kotlin-daemon-embeddable-2.2.21.jar',m+'/annotations/13.0/annotations-13.0.jar',
          m+'/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar',
          m+'/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar']+glob.glob(m+'/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar')[:1]
    return ':'.join(jars)
def walk(d,exts=('.java','.kt')):
    out=[]
    for dp,dn,fn in os.walk(d):
        for f in fn:
            if f.endswith(exts): out.append(os.path.join(dp,f))
    return out
def valid(p): return re.match(r'^[A-Za-z0-9_$]+\.(java|kt)$',os.path.basename(p)) is not None
def read_list(p):
    return set(l.strip() for l in open(p) if l.strip() and not l.startswith('#')) if os.path.exists(p) else set()
def leftout_all():
    s=set()
    for f in os.listdir(root+'/left-out'):
        if f.endswith('.txt'): s|=read_list(root+'/left-out/'+f)
    return s
def first_commit_files(): return [x for t in TOPS for x in walk(root+'/'+t)]
def own_files(): return [x for t in OWN for x in walk(root+'/'+t)]
def fixres(tmp):
    src=root+'/app/src/main/res'; out=tmp+'/res-aapt'
    shutil.rmtree(out,ignore_errors=True)
    for dp,dn,fn in os.walk(src):
        for f in fn:
            p=os.path.join(dp,f); rel=os.path.relpath(p,src); q=os.path.join(out,rel)
            os.makedirs(os.path.dirname(q),exist_ok=True)
            if rel.startswith('layout') and rel.endswith('.xml'):
                open(q,'w',encoding='utf-8').write(open(p,encoding='utf-8',errors='replace').read().replace('="@id/','="@+id/'))
            else: shutil.copyfile(p,q)
    return out
def aapt(tmp):
    gen=tmp+'/gen'; os.makedirs(gen,exist_ok=True)
    aars='/work/main/libs/target/aar'
    cmd=['aapt','package','-f','-m','--auto-add-overlay','-M',root+'/app/src/main/AndroidManifest.xml','-I','/usr/share/android-framework-res/framework-res.apk','-J',gen,'-F',tmp+'/res.ap_','--rename-manifest-package','com.zaltatro.android.auto','-S',fixres(tmp)]
    extra={'com.zaltatro.android','com.zaltatro.common'}
    for lib in sorted(os.listdir(aars)):
        d=os.path.join(aars,lib)
        if os.path.isdir(d+'/res'): cmd+=['-S',d+'/res']
        if os.path.exists(d+'/R.txt') and os.path.getsize(d+'/R.txt')>0:
            m=re.search(r'package="([^"]+)"',open(d+'/AndroidManifest.xml').read())
            if m: extra.add(m.group(1))
    cmd+=['--extra-packages',':'.join(sorted(extra))]
    r=subprocess.run(cmd,capture_output=True,text=True)
    if r.returncode!=0:
        print('AAPT FAILED:'); print('\n'.join(l for l in (r.stdout+r.stderr).splitlines() if 'inconsistent' not in l)); sys.exit(2)
    return walk(gen)
def compile_once(tmp,srcs):
    kts=[s for s in srcs if s.endswith('.kt')]; javas=[s for s in srcs if s.endswith('.java')]
    errs=collections.defaultdict(list)
    shutil.rmtree(tmp+'/kcls',ignore_errors=True); shutil.rmtree(tmp+'/jcls',ignore_errors=True)
    os.makedirs(tmp+'/kcls',exist_ok=True)
    if kts:
        open(tmp+'/kargs','w').write('\n'.join(kts+javas))
        r=subprocess.run(['java','-Xmx3g','-cp',kcp(),'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-nowarn','-no-stdlib','-no-reflect','-jvm-target','17',
            '-Xnullability-annotations=@android.annotation:warn','-cp',cp(),'-d',tmp+'/kcls','@'+tmp+'/kargs'],capture_output=True,text=True,cwd=root)
        out=(r.stderr+r.stdout).splitlines()
        for line in out:
            m=re.match(r'^(?:e: )?(?:file://)?(\S+\.kt):(\d+):\d+: error: (.*)',line)
            if m: errs[os.path.abspath(os.path.join(root,m.group(1)))].append((int(m.group(2)),m.group(3)))
        if r.returncode!=0 and not errs:
            print('KOTLIN FAILED:'); print('\n'.join(out[-40:])); sys.exit(2)
        if errs: return errs,'kotlin'
    open(tmp+'/jargs','w').write('\n'.join(javas))
    r=subprocess.run(['javac','-J-Xmx3g','-nowarn','-Xmaxerrs','100000','-proc:none','-encoding','UTF-8','-d',tmp+'/jcls','-cp',cp()+':'+tmp+'/kcls','@'+tmp+'/jargs'],capture_output=True,text=True)
    lines=r.stderr.splitlines()
    for i,line in enumerate(lines):
        m=re.match(r'^(/\S+\.java):(\d+): error: (.*)',line)
        if m:
            msg=m.group(3)
            for j in range(i+1,min(i+5,len(lines))):
                mm=re.match(r'\s+symbol:\s+(.*)',lines[j])
                if mm: msg+=' ['+mm.group(1)+']'; break
            errs[m.group(1)].append((int(m.group(2)),msg))
    if r.returncode!=0 and not errs:
        print('JAVAC FAILED:'); print(r.stderr[-3000:]); sys.exit(2)
    return errs,'java'
def fixpoint(tmp,fixed,cands,log=True):
    """fixed: always compiled; cands: dropped when failing. Returns (good, last_errs_by_file_all_rounds, fixed_errs)."""
    cur=set(cands); first_errs={}
    while True:
        errs,phase=compile_once(tmp,sorted(set(fixed)|cur))
        for f,e in errs.items(): first_errs.setdefault(f,e)
        bad=set(errs)&cur
        fixed_bad=set(errs)-cur
        if log: sys.stderr.write(f'  {phase}: {len(cur)} candidates, {len(bad)} failing, {len(fixed_bad)} fixed files failing\n')
        if not bad:
            # a file outside the candidates failing in Kotlin stops the Java step: nothing is verified then
            return (set() if phase=='kotlin' else cur),first_errs,{f:errs[f] for f in fixed_bad}
        cur-=bad

def part(rel):
    p=rel.split('/src/main/java/',1)[1]
    seg=p.split('/')
    if p.startswith('com/zaltatro/common/'): return 'common'
    if p.startswith('com/zaltatro/framework/') or p.startswith('cast/') or p.startswith('com/zaltatro/fanxing/'): return 'framework'
    if p.startswith('com/zaltatro/ultimatetv/'):
        if len(seg)>3 and seg[3] in ('api','data','datacollect','entity','error','preferences','download') and len(seg)>4: return 'ultimatetv-api-data'
        return 'ultimatetv-players'
    if p.startswith('app/ui/binding/'): return 'ui-bindings'
    if p.startswith('com/zaltatro/android/auto/ui/fragment/'):
        s=seg[6]
        if s in 'player main tab newrec channel operationcontent daliyrec newsong'.split(): return 'auto-player-home'
        if s in 'search mine fav local recent bought setting teenager web'.split(): return 'auto-search-mine'
        if s in 'ktv mv radio radioscene voicebook'.split(): return 'auto-ktv-mv-radio-book'
        if s in 'eq vipereffect audioquality songlist singer rank category catalogue newcategory'.split(): return 'auto-browse-effects'
        return 'UNK-frag:'+s
    if p.startswith('com/zaltatro/android/auto/') or p.startswith('app/') or p=='com/zaltatro/AppPrefs.java' or seg[0] in ('device','unnamed','androidx'): return 'auto-shell'
    if p.startswith('com/zaltatro/android/'):
        s=seg[3]
        if s in 'app common widget lyric appwidget useraccount setting scan audioidentify download share sharelyric skin monthlyproxy chinanet dlna1 wxapi mediatransfer apprecommand'.split(): return 'phone-app'
        if s in 'musiczone mv mymusic netmusic'.split(): return 'phone-music'
    if p.startswith('com/zaltatro/playerHD/activity/'): return 'hd-activities'
    if p.startswith('com/zaltatro/playerHD/'): return 'hd-app'
    return 'UNK'
