/*
 * Stand-ins for the AWS services the app reaches (they can't be had here), served over HTTPS on
 * 127.0.0.1 and found by the SDK through regions.xml:
 * - DynamoDB (port 4567): the npm package dynalite, in memory.
 * - S3 (port 4568): the npm package s3rver, with the SDK's aws-chunked upload bodies decoded
 *   before s3rver sees them.
 * - Cognito (port 4569): a plain stand-in for the sign-in service. User pool sign-in by
 *   USER_SRP_AUTH and PASSWORD_VERIFIER for the users it lists (the SRP password proof is not
 *   checked), tokens as JWTs signed by this server; the identity pool's GetId and
 *   GetCredentialsForIdentity hand out keys that s3rver accepts.
 * Seeds the tables, buckets and the app config file from seed/, then prints "ready".
 */
'use strict';

const crypto = require('crypto');
const fs = require('fs');
const https = require('https');
const os = require('os');
const path = require('path');
const { PassThrough } = require('stream');
const dynalite = require('dynalite');
const S3rver = require('s3rver');
const AWSAccount = require('s3rver/lib/models/account');
const S3Object = require('s3rver/lib/models/object');

const HOST = '127.0.0.1';
const PORTS = { dynamodb: 4567, s3: 4568, cognito: 4569 };
const tls = {
  key: fs.readFileSync(path.join(__dirname, 'tls', 'server.key')),
  cert: fs.readFileSync(path.join(__dirname, 'tls', 'server.pem')),
};
const ca = fs.readFileSync(path.join(__dirname, 'tls', 'ca.pem'));
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed', 'seed.json'), 'utf8'));

// ---- Cognito ----------------------------------------------------------------------------------

const pool = seed.cognito;
const tokenKey = crypto.randomBytes(32);
const issuer = `https://cognito-idp.${pool.region}.amazonaws.com/${pool.userPoolId}`;
const loginKey = `cognito-idp.${pool.region}.amazonaws.com/${pool.userPoolId}`;
const identities = new Set(); // identity ids handed out by GetId

class CognitoError extends Error {
  constructor(type, message) {
    super(message);
    this.type = type;
  }
}

const base64url = buffer => Buffer.from(buffer).toString('base64url');

function jwt(claims) {
  const unsigned = `${base64url(JSON.stringify({ alg: 'HS256', typ: 'JWT' }))}.${base64url(JSON.stringify(claims))}`;
  return `${unsigned}.${base64url(crypto.createHmac('sha256', tokenKey).update(unsigned).digest())}`;
}

function verifiedClaims(token) {
  const [header, payload, signature] = String(token).split('.');
  const expected = base64url(crypto.createHmac('sha256', tokenKey).update(`${header}.${payload}`).digest());
  if (signature !== expected) throw new CognitoError('NotAuthorizedException', 'Invalid login token.');
  const claims = JSON.parse(Buffer.from(payload, 'base64url').toString('utf8'));
  if (claims.exp * 1000 < Date.now()) throw new CognitoError('NotAuthorizedException', 'Token expired.');
  return claims;
}

function checkClient(clientId, username, secretHash) {
  if (clientId !== pool.clientId) throw new CognitoError('ResourceNotFoundException', 'User pool client does not exist.');
  const expected = crypto.createHmac('sha256', pool.clientSecret).update(username + clientId).digest('base64');
  if (secretHash !== expected) throw new CognitoError('NotAuthorizedException', 'Unable to verify secret hash for client.');
  if (!pool.users.includes(username)) throw new CognitoError('NotAuthorizedException', 'Incorrect username or password.');
}

const challenges = new Map(); // secret block -> username

const cognitoActions = {
  'AWSCognitoIdentityProviderService.InitiateAuth'(body) {
    const params = body.AuthParameters || {};
    if (body.AuthFlow !== 'USER_SRP_AUTH') throw new CognitoError('InvalidParameterException', 'Only USER_SRP_AUTH is served.');
    checkClient(body.ClientId, params.USERNAME, params.SECRET_HASH);
    const secretBlock = crypto.randomBytes(64).toString('base64');
    challenges.set(secretBlock, params.USERNAME);
    return {
      ChallengeName: 'PASSWORD_VERIFIER',
      ChallengeParameters: {
        SRP_B: crypto.randomBytes(384).toString('hex'),
        SALT: crypto.randomBytes(16).toString('hex'),
        SECRET_BLOCK: secretBlock,
        USER_ID_FOR_SRP: params.USERNAME,
        USERNAME: params.USERNAME,
      },
    };
  },

  'AWSCognitoIdentityProviderService.RespondToAuthChallenge'(body) {
    const responses = body.ChallengeResponses || {};
    const username = challenges.get(responses.PASSWORD_CLAIM_SECRET_BLOCK);
    if (body.ChallengeName !== 'PASSWORD_VERIFIER' || !username || username !== responses.USERNAME) {
      throw new CognitoError('NotAuthorizedException', 'Invalid challenge response.');
    }
    checkClient(body.ClientId, username, responses.SECRET_HASH);
    challenges.delete(responses.PASSWORD_CLAIM_SECRET_BLOCK);
    const now = Math.floor(Date.now() / 1000);
    const claims = { sub: crypto.randomUUID(), iss: issuer, 'cognito:username': username, iat: now, exp: now + 3600 };
    return {
      AuthenticationResult: {
        IdToken: jwt({ ...claims, aud: pool.clientId, token_use: 'id' }),
        AccessToken: jwt({ ...claims, client_id: pool.clientId, token_use: 'access' }),
        RefreshToken: jwt({ ...claims, exp: now + 30 * 86400, token_use: 'refresh' }),
        ExpiresIn: 3600,
        TokenType: 'Bearer',
      },
    };
  },

  'AWSCognitoIdentityService.GetId'(body) {
    if (body.IdentityPoolId !== pool.identityPoolId) throw new CognitoError('ResourceNotFoundException', 'Identity pool not found.');
    loggedInUser(body.Logins);
    const identityId = `${pool.region}:${crypto.randomUUID()}`;
    identities.add(identityId);
    return { IdentityId: identityId };
  },

  'AWSCognitoIdentityService.GetCredentialsForIdentity'(body) {
    if (!identities.has(body.IdentityId)) throw new CognitoError('ResourceNotFoundException', 'Identity not found.');
    loggedInUser(body.Logins);
    const accessKeyId = `ASIA${crypto.randomBytes(8).toString('hex').toUpperCase()}`;
    const secretKey = crypto.randomBytes(30).toString('base64');
    AWSAccount.DUMMY_ACCOUNT.createKeyPair(accessKeyId, secretKey);
    return {
      IdentityId: body.IdentityId,
      Credentials: {
        AccessKeyId: accessKeyId,
        SecretKey: secretKey,
        SessionToken: crypto.randomBytes(32).toString('base64'),
        Expiration: Math.floor(Date.now() / 1000) + 3600,
      },
    };
  },
};

function loggedInUser(logins) {
  const token = logins && logins[loginKey];
  return token ? verifiedClaims(token)['cognito:username'] : null;
}

function cognitoHandler(req, res) {
  const chunks = [];
  req.on('data', chunk => chunks.push(chunk));
  req.on('end', () => {
    const target = req.headers['x-amz-target'];
    let status = 200;
    let answer;
    try {
      const action = cognitoActions[target];
      if (!action) throw new CognitoError('UnknownOperationException', `Not served: ${target}`);
      answer = action(JSON.parse(Buffer.concat(chunks).toString('utf8') || '{}'));
    } catch (error) {
      status = 400;
      answer = { __type: error.type || 'InternalErrorException', message: error.message };
    }
    console.log(`cognito ${target} -> ${status} ${answer.message || ''}`);
    res.writeHead(status, { 'Content-Type': 'application/x-amz-json-1.1' });
    res.end(JSON.stringify(answer));
  });
}

// ---- S3 ---------------------------------------------------------------------------------------

// An aws-chunked body is "<hex size>;chunk-signature=<sig>\r\n<data>\r\n" repeated, ending with size 0.
function decodeChunks(body) {
  const parts = [];
  let offset = 0;
  while (offset < body.length) {
    const lineEnd = body.indexOf('\r\n', offset);
    const size = parseInt(body.toString('latin1', offset, lineEnd).split(';')[0], 16);
    if (!size) break;
    parts.push(body.subarray(lineEnd + 2, lineEnd + 2 + size));
    offset = lineEnd + 2 + size + 2;
  }
  return Buffer.concat(parts);
}

function s3Handler(s3rver) {
  const handle = s3rver.callback();
  return (req, res) => {
    if (req.headers['x-amz-content-sha256'] !== 'STREAMING-AWS4-HMAC-SHA256-PAYLOAD') return handle(req, res);
    const chunks = [];
    req.on('data', chunk => chunks.push(chunk));
    req.on('end', () => {
      const decoded = decodeChunks(Buffer.concat(chunks));
      const headers = { ...req.headers, 'content-length': String(decoded.length) };
      delete headers['x-amz-decoded-content-length'];
      const encoding = (headers['content-encoding'] || '').split(',').map(s => s.trim()).filter(s => s && s !== 'aws-chunked');
      if (encoding.length) headers['content-encoding'] = encoding.join(','); else delete headers['content-encoding'];
      const body = new PassThrough();
      Object.assign(body, {
        headers, method: req.method, url: req.url, socket: req.socket, connection: req.socket,
        httpVersion: req.httpVersion, httpVersionMajor: req.httpVersionMajor, httpVersionMinor: req.httpVersionMinor,
      });
      body.end(decoded);
      handle(body, res);
    });
  };
}

// ---- DynamoDB seeding (through dynalite's own API) ----------------------------------------------

function dynamo(target, payload) {
  const body = JSON.stringify(payload);
  const date = new Date().toISOString().replace(/[-:]|\.\d{3}/g, '');
  return new Promise((resolve, reject) => {
    const req = https.request({
      host: HOST, port: PORTS.dynamodb, method: 'POST', path: '/', ca,
      headers: {
        'Content-Type': 'application/x-amz-json-1.0',
        'X-Amz-Target': `DynamoDB_20120810.${target}`,
        'X-Amz-Date': date,
        Authorization: `AWS4-HMAC-SHA256 Credential=seed/${date.slice(0, 8)}/${pool.region}/dynamodb/aws4_request, SignedHeaders=host;x-amz-date, Signature=0`,
      },
    }, res => {
      const chunks = [];
      res.on('data', chunk => chunks.push(chunk));
      res.on('end', () => (res.statusCode === 200 ? resolve(JSON.parse(Buffer.concat(chunks).toString() || '{}'))
        : reject(new Error(Buffer.concat(chunks).toString()))));
    });
    req.on('error', reject);
    req.end(body);
  });
}

// dynalite answers CreateTable with the table CREATING and marks it ACTIVE on a timer; rows wait for that.
async function untilActive(tableName) {
  for (let attempt = 0; attempt < 100; attempt++) {
    const { Table } = await dynamo('DescribeTable', { TableName: tableName });
    if (Table.TableStatus === 'ACTIVE') return;
    await new Promise(resolve => setTimeout(resolve, 20));
  }
  throw new Error(`table ${tableName} did not become ACTIVE`);
}

const attributes = item => Object.fromEntries(Object.entries(item).map(([name, value]) => [name, { S: String(value) }]));

// ---- Start ------------------------------------------------------------------------------------

async function main() {
  const listen = (server, port) => new Promise(resolve => server.listen(port, HOST, resolve));

  await listen(dynalite({ ssl: true, ...tls, createTableMs: 0, deleteTableMs: 0, updateTableMs: 0 }), PORTS.dynamodb);
  for (const table of seed.tables) {
    await dynamo('CreateTable', {
      TableName: table.name,
      AttributeDefinitions: [{ AttributeName: table.key, AttributeType: 'S' }],
      KeySchema: [{ AttributeName: table.key, KeyType: 'HASH' }],
      ProvisionedThroughput: { ReadCapacityUnits: 5, WriteCapacityUnits: 5 },
    });
    await untilActive(table.name);
    for (const item of table.items || []) await dynamo('PutItem', { TableName: table.name, Item: attributes(item) });
  }

  const directory = fs.mkdtempSync(path.join(os.tmpdir(), 'hochzeit-s3-'));
  process.on('exit', () => fs.rmSync(directory, { recursive: true, force: true }));
  const s3rver = new S3rver({ directory, silent: true, configureBuckets: seed.buckets.map(name => ({ name })) });
  await s3rver.configureBuckets();
  for (const object of seed.objects) {
    const content = fs.readFileSync(path.join(__dirname, 'seed', object.file));
    await s3rver.store.putObject(new S3Object(object.bucket, object.key, content, { 'content-type': 'application/json' }));
  }
  await listen(https.createServer(tls, s3Handler(s3rver)), PORTS.s3);

  await listen(https.createServer(tls, cognitoHandler), PORTS.cognito);
  console.log('ready');
}

for (const signal of ['SIGTERM', 'SIGINT']) process.on(signal, () => process.exit(0));
main().catch(error => {
  console.error(error);
  process.exit(1);
});
