#!/usr/bin/env python3
"""Developer tool: writes the pom's exclusion list, one block per area of the app (RULES below), from a list of
files that do not compile (build/fixpoint.py). Usage: build/excludes.py <failing files list>"""
import re, sys
A = 'com/taltevo/android/'
R = 'com/taltevo/rest/'
START_FILES = (A + 'user/account/LogonActivity', A + 'vendor/main/MainActivity', A + 'vendor/main/DataInitialFragment',
               A + 'vendor/main/MainFragment')
RULES = [  # (part, prefixes) first match wins
    ('start', START_FILES),
    ('browser', (A + 'support/qrcode/', A + 'browser/', A + 'modual/printer/', A + 'rest/qrcode/', 'com/ralrelia/',
                 R + 'qrcode/', R + 'oauth2', R + 'openapi/')),
    ('activities', (A + 'modual/activity/', A + 'vendor/modual/newsfeed/', A + 'rest/activity/', R + 'activity/',
                    R + 'ui/activity/', R + 'news/', R + 'ui/news/')),
    ('home', (A + 'vendor/modual/search/', A + 'vendor/main/', A + 'modual/launchpad/', A + 'dispatcher/', A + 'access/',
              A + 'modual/recommend/', A + 'modual/nearby/', A + 'modual/category/', A + 'modual/bill/',
              A + 'modual/business/', A + 'modual/invitation/', A + 'rest/launchpad/', A + 'rest/banner/',
              A + 'rest/category/', A + 'rest/recommend/', R + 'launchpad/', R + 'ui/launchpad/', R + 'banner/',
              R + 'ui/banner/', R + 'category/', R + 'recommend/', R + 'business/', R + 'widget/', R + 'visibility/',
              'com/android/everhomes/')),
    ('start', (A + 'app/', A + 'base/', A + 'build/', A + 'BuildConfig', A + 'PluginManager', A + 'core/', A + 'cache/',
               A + 'developer/', A + 'manager/', A + 'tools/', A + 'volley/', A + 'support/', A + 'services/',
               A + 'imageloader/', A + 'entity/', A + 'scene/', A + 'rest/version/', A + 'rest/appkey/',
               A + 'rest/RestConfigs', 'com/taltevo/util/', 'com/taltevo/tool/', 'com/android/taltevo/',
               R + 'common/', R + 'version/', R + 'app/', R + 'rpc/', R + 'RestResponseBase', R + 'StringRestResponse',
               A + 'preferences/')),
    ('account', (A + 'user/', A + 'community/', A + 'modual/address/', A + 'modual/address4service/', A + 'modual/region/',
                 A + 'modual/mine/', A + 'enterprise/', A + 'family/', A + 'gallery/', A + 'rest/user/', A + 'rest/address/',
                 A + 'rest/region/', A + 'rest/family/', A + 'rest/enterprise/', A + 'rest/community/',
                 A + 'rest/namespace/', A + 'rest/scope/', A + 'rest/privilege/', R + 'user/', R + 'ui/user/',
                 R + 'address/', R + 'region/', R + 'family/', R + 'community/', R + 'ui/community/', R + 'namespace/',
                 R + 'organization/admin/', R + 'ui/organization/', R + 'ui/privilege/', R + 'enterprise/',
                 R + 'oauth2api/', R + 'link/')),
    ('widgets', (A + 'sdk/', A + 'vendor/widget/')),
    ('forum', (A + 'forum/', A + 'editor/', A + 'modual/poll/', A + 'modual/report/', A + 'rest/forum/', A + 'rest/poll/',
               A + 'rest/hottag/', R + 'forum/', R + 'ui/forum/', R + 'poll/', R + 'hotTag/')),
    ('messages', (A + 'message/', A + 'pushserver/', A + 'contacts/', A + 'group/', A + 'rest/group/', A + 'rest/contact/',
                  R + 'messaging/', R + 'group/', R + 'ui/group/')),
    ('door', (A + 'plugin/accesscontrol/', A + 'plugin/bt/', A + 'plugin/wifi/', R + 'aclink/', R + 'wifi/')),
    ('meetings', (A + 'plugin/videoconfImpl/', A + 'plugin/videoconf/', A + 'plugin/live/', A + 'pay/', 'com/telmebex/',
                  'com/belrozo/', R + 'videoconf/', R + 'order/')),
    ('park', (A + 'vendor/modual/', A + 'plugin/propertyrepair/', A + 'rest/techpark/', A + 'rest/approval/',
              A + 'rest/org/', A + 'rest/pm/', R + 'rentalv2', R + 'parking/', R + 'approval/', R + 'ui/approval/',
              R + 'techpark/', R + 'pmtask/', R + 'organization/', R + 'officecubicle/', R + 'yellowPage/')),
]
ORDER = ['start', 'widgets', 'account', 'home', 'forum', 'messages', 'activities', 'door', 'meetings', 'park', 'browser']

def part_of(path):
    for part, prefixes in RULES:
        if path.startswith(prefixes):
            return part
    return 'start'

blocks = {p: [] for p in ORDER}
for line in open(sys.argv[1]):
    line = line.strip()
    if not line.startswith('src/main/java/'):
        continue
    rel = line[len('src/main/java/'):]
    blocks[part_of(rel)].append(rel)
out = []
for p in ORDER:
    out.append('            <!-- part: %s (%d files) -->' % (p, len(blocks[p])))
    out += ['            <exclude>%s</exclude>' % f for f in sorted(blocks[p])]
    out.append('            <!-- end of part: %s -->' % p)
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + '\n'.join(out) + m.group(2), pom, flags=re.S)
pom = pom.replace('<!--EXCLUDES-->', '')
open('pom.xml', 'w').write(pom)
for p in ORDER:
    print(p, len(blocks[p]))
